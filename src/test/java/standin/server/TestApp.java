package standin.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the program as its host does: the stand-in server listens first (MainApp.onCreate already
 * calls it), then the Application is created, then the activity of the launcher intent.
 *
 * A test class that uses it is annotated {@code @LazyApplication(LazyLoad.ON)} and has no
 * {@code @Config(application = ...)}, so that Robolectric creates the manifest's Application only
 * when start() asks for it. Each start is that of a new process: the app's per-process statics are
 * reset first. The main looper is paused: idleUntil runs its work, and the work that the server's
 * replies post to it, until the screen shows what the test waits for.
 */
public final class TestApp {
    private static final long TIMEOUT_MILLIS = 10_000;

    private TestApp() {
    }

    public static ActivityController<? extends Activity> start() throws Exception {
        TestServer.start();
        reset("com.dorrono.clawcrane.startup.StartupModule", "sIsInitialized");
        reset("com.dorrono.clawcrane.activity.MainActivity", "isStartupFinish");
        reset("com.dorrono.clawcrane.livechat.LiveChatKit", "isLiveChatKitInited");
        // A click that ended the last run leaves ButterKnife's taps blocked until its re-enable runs.
        reset("butterknife.internal.DebouncingOnClickListener", "enabled", true);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup();
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    public static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /**
     * Lets the main looper's clock run on, such as through the splash's second.
     */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void reset(String className, String field) throws Exception {
        reset(className, field, false);
    }

    private static void reset(String className, String field, boolean value) throws Exception {
        Field flag = Class.forName(className).getDeclaredField(field);
        flag.setAccessible(true);
        flag.setBoolean(null, value);
    }
}
