/*
 * Part of the stand-in game server (see StandInServer): a JSON answer, keyed by the field names of
 * the app's beans.
 */
package standin.server;

import java.util.LinkedHashMap;
import java.util.List;

public class Reply extends LinkedHashMap<String, Object> {
    public static final int PAGE_SIZE = 10;

    public static Reply ok() {
        return new Reply().with("success", true);
    }

    public static Reply fail(String message) {
        return new Reply().with("success", false).with("message", message);
    }

    public Reply with(String key, Object value) {
        put(key, value);
        return this;
    }

    /**
     * The page that the "page" parameter asks for (1 when absent) as "list", with "totalPage".
     */
    public static Reply page(List<?> items, Call call) {
        return page(items, call, PAGE_SIZE);
    }

    /**
     * The same, with size items a page.
     */
    public static Reply page(List<?> items, Call call, int size) {
        String asked = call.param("page");
        int page = asked == null ? 1 : Math.max(1, Integer.parseInt(asked));
        int from = Math.min(items.size(), (page - 1) * size);
        int to = Math.min(items.size(), from + size);
        return ok().with("totalPage", (items.size() + size - 1) / size)
                .with("list", items.subList(from, to));
    }
}
