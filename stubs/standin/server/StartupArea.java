/*
 * Part of the stand-in game server (see StandInServer): the two checks the app makes when it
 * starts, the update check and the daily sign-in.
 *
 * Update: the server's release starts as the app's own version (1.2.5, code 117) until a newer one
 * is published; an app with a lower versionCode is offered it, any other gets "update": false. Sign-in: one claim a day; a week is seven days in a
 * row, day N paying the Nth amount of DAY_COINS; a missed day, or a full week, starts a new week.
 */
package standin.server;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

public class StartupArea implements Area {
    private int releaseCode = 117;
    private String releaseName = "1.2.5";
    static final long[] DAY_COINS = {5, 5, 10, 10, 15, 15, 30};

    /** A user's days signed in a row in the current week, and the last day signed. */
    private static class Week {
        int signCount;
        LocalDate lastSigned;
    }

    private final Map<String, Week> weeks = new HashMap<>();
    private Core core;

    @Override
    public void register(StandInServer server) {
        core = server.core();
        server.get("check_update", this::checkUpdate);
        server.get("day_sign_record", this::signRecord);
        server.post("day_sign", this::sign);
    }

    /** Makes a new release of the app available, as its publisher would. */
    public synchronized void publish(int code, String name) {
        releaseCode = code;
        releaseName = name;
    }

    /** Field names are the update library's VersionInfo, under "device". */
    private synchronized Object checkUpdate(Call call) {
        String versionCode = call.param("versionCode");
        if (versionCode == null) {
            return Reply.fail("缺少版本号");
        }
        Map<String, Object> device = new HashMap<>();
        device.put("version", releaseName);
        device.put("localVersion", call.param("versionName"));
        device.put("update", Integer.parseInt(versionCode) < releaseCode);
        device.put("url", call.baseUrl() + "files/app-" + releaseName + ".apk");
        device.put("description", "修复了一些问题，提升了稳定性");
        return Reply.ok().with("device", device);
    }

    /** Field names are the app's DaySignRecordBean: signCount days of this week are signed. */
    private Object signRecord(Call call) {
        Core.User user = call.user();
        synchronized (core) {
            Week week = week(user);
            return Reply.ok().with("daySignCoin", join(DAY_COINS)).with("signCount", signedInRow(week))
                    .with("todaySigned", LocalDate.now().equals(week.lastSigned));
        }
    }

    private Object sign(Call call) {
        Core.User user = call.user();
        synchronized (core) {
            Week week = week(user);
            LocalDate today = LocalDate.now();
            if (today.equals(week.lastSigned)) {
                return Reply.fail("今天已经签到过了");
            }
            int day = signedInRow(week);
            core.changeCoins(user, DAY_COINS[day], "每日签到");
            week.signCount = day + 1;
            week.lastSigned = today;
            return Reply.ok();
        }
    }

    private Week week(Core.User user) {
        return weeks.computeIfAbsent(user.id, id -> new Week());
    }

    /** The days signed in a row that today's claim continues: 0 after a missed day or a full week. */
    private static int signedInRow(Week week) {
        LocalDate today = LocalDate.now();
        if (today.equals(week.lastSigned)) {
            return week.signCount;
        }
        boolean continues = today.minusDays(1).equals(week.lastSigned) && week.signCount < DAY_COINS.length;
        return continues ? week.signCount : 0;
    }

    private static String join(long[] values) {
        StringBuilder sb = new StringBuilder();
        for (long value : values) {
            sb.append(sb.length() == 0 ? "" : ",").append(value);
        }
        return sb.toString();
    }
}
