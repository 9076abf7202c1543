/*
 * Part of the stand-in game server (see StandInServer): one request as an endpoint sees it, with
 * its parameters from the query, a form, a multipart body or a JSON body, and its session.
 */
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.RecordedRequest;

public class Call {
    public static final String TOKEN_HEADER = "X-Zhua-Token";

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private final RecordedRequest request;
    private final Core core;
    private final String pathParam;
    private final Map<String, String> form = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private JsonObject json = new JsonObject();
    String replyToken;

    Call(RecordedRequest request, Core core, String pathParam) {
        this.request = request;
        this.core = core;
        this.pathParam = pathParam;
        readBody();
    }

    /**
     * The last path segment of a request that a "parent/*" route took.
     */
    public String pathParam() {
        return pathParam;
    }

    /**
     * A query parameter, else a form or multipart text field; null when absent.
     */
    public String param(String name) {
        String value = request.getRequestUrl().queryParameter(name);
        return value != null ? value : form.get(name);
    }

    /**
     * The bytes of a multipart file part; null when absent.
     */
    public byte[] file(String name) {
        return files.get(name);
    }

    /**
     * The JSON body, or an empty object when the body is not JSON.
     */
    public JsonObject json() {
        return json;
    }

    public String token() {
        return request.getHeader(TOKEN_HEADER);
    }

    /**
     * The user of the request's token; without a valid one the request is answered with a 401.
     */
    public Core.User user() {
        Core.User user = core.userOfToken(token());
        if (user == null) {
            throw new Unauthorized();
        }
        return user;
    }

    /**
     * Sends a new session token back in the reply's header.
     */
    public void sendToken(String token) {
        replyToken = token;
    }

    /**
     * The server's address as the client reached it, ending in "/", for links the server serves.
     */
    public String baseUrl() {
        return "http://" + request.getHeader("Host") + "/";
    }

    private void readBody() {
        String type = request.getHeader("Content-Type");
        if (type == null || request.getBodySize() == 0) {
            return;
        }
        byte[] body = request.getBody().readByteArray();
        if (type.startsWith("application/json")) {
            json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        } else if (type.startsWith("multipart/")) {
            Matcher boundary = BOUNDARY.matcher(type);
            if (boundary.find()) {
                readParts(new String(body, StandardCharsets.ISO_8859_1), "--" + boundary.group(1));
            }
        }
    }

    /**
     * Reads the body as ISO-8859-1, one char per byte, so a file part's bytes come back unchanged.
     */
    private void readParts(String body, String delimiter) {
        for (String part : body.split(Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = PART_NAME.matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                files.put(name.group(1), bytes);
            } else {
                form.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static class Unauthorized extends RuntimeException {
    }
}
