package standin.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrono.clawcrane.bean.BaseResult;
import com.dorrono.clawcrane.bean.LoginBean;
import com.dorrono.clawcrane.bean.User;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.MagicApiRequest;
import com.dorrono.clawcrane.http.MagicSession;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import me.galterix.utils.async.Promise;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the program as its host does: the stand-in server listens first (MainApp.onCreate already
 * calls it), then the manifest's Application is created, then the activity of the launcher intent.
 *
 * A test class that uses it is annotated {@code @LazyApplication(LazyLoad.ON)} and sets no
 * {@code @Config(application = ...)}, so that Robolectric creates the Application only when start()
 * asks for it. Each start is that of a new process: the app's per-process statics are reset. The
 * main looper is paused: idleUntil runs its work, and the work that the server's replies post to
 * it, until the screen shows what the test waits for.
 */
public final class TestApp {
    private static final long TIMEOUT_MILLIS = 10_000;

    /**
     * What a test does once the Application runs and before the launcher activity starts, such as
     * signIn.
     */
    public interface Step {
        void run() throws Exception;
    }

    private TestApp() {
    }

    public static ActivityController<? extends Activity> start() throws Exception {
        return start(() -> {
        });
    }

    public static ActivityController<? extends Activity> start(Step beforeLaunch) throws Exception {
        finish();
        TestServer.start();
        reset("com.dorrono.clawcrane.livechat.LiveChatKit", "isLiveChatKitInited");
        // A click that ended the last run leaves ButterKnife's taps blocked until its re-enable runs.
        reset("butterknife.internal.DebouncingOnClickListener", "enabled", true);
        Application app = RuntimeEnvironment.getApplication();
        beforeLaunch.run();
        reset("com.dorrono.clawcrane.startup.StartupModule", "sIsInitialized");
        reset("com.dorrono.clawcrane.activity.MainActivity", "isStartupFinish");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup();
    }

    /**
     * Ends what the run left going; call it from the test's @After. Robolectric keeps the main
     * thread from one test to the next, so the run's windows, animations and pending replies would
     * otherwise reach the next test, on views of an app whose receivers are already gone.
     */
    public static void finish() throws Exception {
        TestServer.dropRequestQueue();
        Class<?> windows = Class.forName("android.view.WindowManagerGlobal");
        Object global = windows.getMethod("getInstance").invoke(null);
        for (String name : (String[]) windows.getMethod("getViewRootNames").invoke(global)) {
            View root = (View) windows.getMethod("getRootView", String.class).invoke(global, name);
            windows.getMethod("removeView", View.class, boolean.class).invoke(global, root, true);
        }
        Object handler = Class.forName("android.animation.AnimationHandler").getMethod("getInstance").invoke(null);
        for (String running : new String[]{"mAnimationCallbacks", "mDelayedCallbackStartTime"}) {
            Field field = handler.getClass().getDeclaredField(running);
            field.setAccessible(true);
            Object callbacks = field.get(handler);
            callbacks.getClass().getMethod("clear").invoke(callbacks);
        }
    }

    /**
     * Signs in with a phone code through the app's own requests and session, as the login dialog
     * does; the user is new the first time the number is used in the test run.
     */
    public static User signIn(String phone) throws Exception {
        await(MagicApiRequest.create(BaseResult.class).url(ApiUrls.USER_SEND_CODE).param("phone", phone).execute());
        LoginBean login = await(MagicApiRequest.create(LoginBean.class).url(ApiUrls.USER_LOGIN)
                .param("phone", phone).param("captcha", TestServer.signInCode(phone)).execute());
        User user = login.getUser();
        user.setCoin(login.getCoin());
        MagicSession.getInstance().login(user);
        return MagicSession.getInstance().getUser();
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
     * Like idleUntil, but the main looper's clock runs on 100 ms each pass, so the delays and
     * retries that the screens schedule come due.
     */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        idleUntil(what, () -> {
            idleFor(100);
            return condition.getAsBoolean();
        });
    }

    /**
     * Lets the main looper's clock run on, such as through the splash's second.
     */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The texts of the shown TextViews under the view, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Presses the view for 100 ms, as a finger on a direction pad does.
     */
    public static void press(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idleFor(100);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 1, 1, 0));
        idleFor(100);
    }

    /**
     * The shown TextView under the view with that text, or null.
     */
    public static TextView withText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The list row that holds the view.
     */
    public static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    public static <T> T await(Promise<T> promise) throws Exception {
        AtomicReference<Exception> error = new AtomicReference<>();
        AtomicReference<T> value = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        promise.done((e, v) -> {
            error.set(e);
            value.set(v);
            done.set(true);
        });
        idleUntil("the server's answer", done::get);
        if (error.get() != null) {
            throw error.get();
        }
        return value.get();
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
