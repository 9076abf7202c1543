package standin.server;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.android.volley.RequestQueue;
import com.dorrono.clawcrane.http.MagicApiRequest;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.BindException;
import java.util.AbstractList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Call start() at the beginning of every test that reaches the stand-in game server. It needs no
 * Application: the server reads its settings from the app's resource apk, so it can listen before
 * Robolectric creates the program's Application (see TestApp).
 *
 * The server starts once per test JVM, on the port of http_base_url. Robolectric loads classes
 * apart for each sandbox (one per set of modes, such as GraphicsMode), so the JVM's one server may
 * belong to another sandbox than the test's: a test reaches it over HTTP, and reads the sign-in
 * codes from the server's log, which all sandboxes share.
 *
 * Each test also gets a new application, session and HTTP stack, while MagicApiRequest keeps the
 * first request queue it made for the rest of the process; start() drops that queue, so the next
 * request goes through the stack of the running test.
 */
public final class TestServer {
    private static final Pattern CODE = Pattern.compile("sign-in code (\\d+) for (\\S+)");
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final List<String> log = new CopyOnWriteArrayList<>();
    /**
     * The system property that holds the running server, for tests that set its state.
     */
    public static final String INSTANCE = "standin.server";
    /**
     * Held here: the log manager keeps loggers weakly, and a collected one would lose the handler.
     */
    private static final Logger SERVER_LOG = Logger.getLogger("standin.server");
    private static boolean listening;

    private TestServer() {
    }

    public static void start() throws Exception {
        synchronized (TestServer.class) {
            if (!listening) {
                SERVER_LOG.addHandler(new Handler() {
                    @Override
                    public void publish(LogRecord record) {
                        log.add(String.valueOf(record.getMessage()));
                        Matcher m = CODE.matcher(String.valueOf(record.getMessage()));
                        if (m.find()) {
                            codes.put(m.group(2), m.group(1));
                        }
                    }

                    @Override
                    public void flush() {
                    }

                    @Override
                    public void close() {
                    }
                });
                listening = true;
            }
        }
        synchronized (System.class) {
            if (System.getProperty("standin.server.started") == null) {
                try {
                    System.getProperties().put(INSTANCE, StandInServer.start(appResources()));
                } catch (BindException e) {
                    throw new IllegalStateException("the stand-in server's port is taken", e);
                }
                System.setProperty("standin.server.started", "true");
            }
        }
        dropRequestQueue();
        // The games of the last test's process end with it: the machines they held are free again.
        for (Object room : (List<?>) call(call(null, "area", RoomArea.class), "rooms")) {
            for (Object machine : (List<?>) room.getClass().getField("machines").get(room)) {
                if (machine.getClass().getField("status").getInt(machine) == 3) {
                    call(machine, "setStatus", 1);
                    machine.getClass().getField("player").set(machine, null);
                }
            }
        }
    }

    /**
     * Cancels the requests still on their way, so that no reply reaches a screen of a run that
     * has ended, and drops the queue: the next request makes a new one on the running test's stack.
     */
    static void dropRequestQueue() throws Exception {
        Field queue = MagicApiRequest.class.getDeclaredField("sRequestQueue");
        queue.setAccessible(true);
        RequestQueue old = (RequestQueue) queue.get(null);
        if (old != null) {
            old.cancelAll(request -> true);
            old.stop();
            queue.set(null, null);
        }
    }

    /**
     * A context that holds only the app's resources, read from the resource apk that Robolectric
     * also reads.
     */
    private static Context appResources() throws Exception {
        Properties config = new Properties();
        try (InputStream in = TestServer.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(config.getProperty("android_resource_apk"));
        Resources resources = new Resources(assets, new DisplayMetrics(), new Configuration());
        return new ContextWrapper(null) {
            @Override
            public Resources getResources() {
                return resources;
            }

            @Override
            public String getPackageName() {
                return "tv.molitv.zhua";
            }

            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
    }

    /**
     * The lines that the server logs from now on (its orders, appeals and control frames among
     * them), as a list that grows with the log.
     */
    public static List<String> serverLog() {
        int from = log.size();
        return new AbstractList<String>() {
            @Override
            public String get(int index) {
                return log.get(from + index);
            }

            @Override
            public int size() {
                return log.size() - from;
            }
        };
    }

    /**
     * The last sign-in code the server sent to the phone number, or null.
     */
    public static String signInCode(String phone) {
        return codes.get(phone);
    }

    /**
     * Calls a public method of the stand-in server's state, as its players or technicians would
     * change it. The server may run in the classes of another test's sandbox, so it is reached by
     * reflection; a class argument names a server class.
     */
    public static Object call(Object target, String method, Object... args) throws Exception {
        Object server = System.getProperties().get(TestServer.INSTANCE);
        target = target == null ? server : target;
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Class) {
                args[i] = server.getClass().getClassLoader().loadClass(((Class<?>) args[i]).getName());
            }
        }
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(method);
    }
}
