/*
 * Attaches to one activity or fragment through ModuleLoader and gives it view binding,
 * window-state control, fragment-tree lookups, input-method, network and permission shortcuts, and
 * callback forwarding. Brightness, status bar color, dark icons and immersive state are written to
 * fields of the BaseActivity, so every helper on the same activity shares them, and
 * resetAllStateOfActivity re-applies them each time the window regains focus. Save and restore,
 * permission results, activity results and configuration changes arriving here are passed to the
 * other modules registered on the same FragmentManager. Most public methods call assertLifeCycle
 * first, so they throw once the module is destroyed.
 */
package me.galterix.sbeauty.container;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.Set;

import me.galterix.sbeauty.connectivity.ConnectivityMonitor;
import me.galterix.sbeauty.lifecycle.FragmentManagerHelper;
import me.galterix.sbeauty.lifecycle.LifeCycleLogMonitor;
import me.galterix.sbeauty.lifecycle.LifeCycleModule;
import me.galterix.sbeauty.lifecycle.ModuleLoader;
import me.galterix.sbeauty.permissions.PermissionModule;
import me.galterix.sbeauty.utils.ConnectivityListener;
import me.galterix.sbeauty.utils.StatusbarProxy;
import me.galterix.sbeauty.utils.Util;
import me.galterix.utils.async.Promise;

public class UIHelper
        extends LifeCycleModule
        implements UICompat.OnConfigurationChangedCallback
        , UICompat.OnRequestActivityResultCallback
        , UICompat.OnRequestPermissionsResultCallback
        , UICompat.OnRestoreInstanceStateCallback
        , UICompat.OnSaveInstanceStateCallback
{

    /**
     * Returns the UIHelper module registered for the activity through ModuleLoader; the overload
     * below does the same for a fragment.
     */
    public static UIHelper get(BaseActivity activity) {
        return ModuleLoader.get(activity, UIHelper.class);
    }

    public static UIHelper get(BaseFragment fragment) {
        return ModuleLoader.get(fragment, UIHelper.class);
    }

    /**
     * Log tag and module name, fixed in the constructor; for a fragment of class LoginFragment it
     * becomes "UI(LoginFragment)".
     */
    private final String TAG;
    private Unbinder unbinder;
    /**
     * Set by bindView; when true, the binding is released on view destruction for a fragment or on
     * destroy for an activity.
     */
    private boolean autoUnbind;

    @Override
    public String getModuleName() {
        return TAG;
    }

    protected UIHelper(FragmentManager fragmentManager) {
        super(fragmentManager);
        BaseFragment fragment = getFragment();
        BaseActivity activity = getActivity();
        // The fragment is checked first, so a fragment-owned helper is tagged with the fragment
        // class rather than its host activity; with neither present construction fails.
        if(fragment != null) {
            TAG = "UI(" + fragment.getClass().getSimpleName() + ")";
        }
        else if(activity != null) {
            TAG = "UI(" + getActivity().getClass().getSimpleName() + ")";
        }
        else {
            throw new IllegalStateException("UIHelper constructed failed - " + fragmentManager);
        }
        logv("Constructed " + hashCode());
    }

    /**
     * 绑定界面,确保{@link #getWrapperBase()#getView()}方法可用时调用
     * @param autoUnbind 是否在界面destroy时自动反绑定
     */
    public void bindView(boolean autoUnbind) {
        // Releases any earlier binding first, so calling bindView twice does not leave the
        // previous Unbinder active.
        if(unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        if(getWrapperBase()==null|| getWrapperBase().getView() ==null) {
            throw new IllegalStateException("You should call bindView when 'getView' return non-null value");
        }
        this.autoUnbind = autoUnbind;
        // Binds the fragment when there is one, otherwise the activity (see getWrapperBase),
        // against that container's current view.
        unbinder = ButterKnife.bind(getWrapperBase(), getWrapperBase().getView());
    }

    public void unBindView() {
        if(unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * Re-applies the window settings stored on the activity; immersive state is reset only on API
     * 19 and above because resetImmersiveState requires that level.
     */
    protected void resetAllStateOfActivity() {
        resetBrightness();
        resetStatusBarColor();
        resetStatusBarDarkIcon();
        if(android.os.Build.VERSION.SDK_INT >= 19) {
            resetImmersiveState();
        }
    }

    protected void onRestart() {

    }

    protected void onWindowFocusChanged(boolean hasFocus) {
        // Runs on regaining focus so settings changed by another screen or dialog on the same
        // window are restored from the activity fields.
        if(hasFocus)
            resetAllStateOfActivity();
    }

    // ----------------- Lifecycle of fragment begin --------------------- //

    @Override
    public void onViewDestroyed() {
        super.onViewDestroyed();
        if(autoUnbind) {
            unBindView();
        }
    }

    @Override
    public void onDestroy() {
        // Fragments already unbind in onViewDestroyed, so this path only unbinds when the helper
        // belongs to an activity.
        if(autoUnbind && getFragment()==null)
            unBindView();
        super.onDestroy();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        logv("Finalized " + hashCode());
    }

    public void startDebugLifeCycle() {
        assertLifeCycle();
        LifeCycleLogMonitor.monitor(getWrapperBase(), TAG);
    }
    /**
     * Find or create fragment by class and tag
     */
    @NonNull
    public <T extends Fragment> T findOrCreateFragment(@NonNull String tag, @NonNull Class<T> klass){
        // A fragment found under the tag is reused only if it is an instance of klass; otherwise a
        // new one is built with the public no-argument constructor. The new fragment is returned
        // without being added to the manager, and a construction failure is rethrown as
        // RuntimeException.
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        if(fragment!=null && klass.isInstance(fragment)) {
            return (T) fragment;
        }else{
            try {
                fragment = klass.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return (T)fragment;
    }

    /**
     * Check whether we are in a sub fragment
     */
    public boolean isChildFragment() {
        return getParentFragment() != null;
    }

    /**
     * Get the parent fragment.
     *
     * @return null if this fragment is added directly into the activity.
     */
    @Nullable
    public Fragment getParentFragment() {
        assertLifeCycle();
        return FragmentManagerHelper.getParentFragment(getFragment());
    }

    public boolean isFragment() {
        return getFragment() != null;
    }

    /**
     * @return the top most parent fragment, or null if this fragment is added directly into the activity.
     */
    @Nullable
    public Fragment getTopParentFragment() {
        assertLifeCycle();
        Fragment parentFragment = getFragment();
        // Keeps the last non-null fragment while walking up; the result is the outermost ancestor,
        // this fragment itself when it has no parent, or null for an activity helper.
        Fragment dummyFragent = null;
        while (parentFragment != null) {
            dummyFragent = parentFragment;
            parentFragment = FragmentManagerHelper.getParentFragment(parentFragment);
        }
        return dummyFragent;
    }

    // ---------------------- Misc  -------------------------- //

    /**
     * Hide current input method
     */
    public void hideInputMethod() {
        assertLifeCycle();
        View focusView = getActivity().getCurrentFocus();
        // Only hides when a view has focus and is attached to a window, because
        // hideSoftInputFromWindow needs that view's window token.
        if (focusView != null && focusView.getWindowToken() != null) {
            ((InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow
                    (focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Show input method for specific {@link android.widget.EditText}
     */
    public void showInputMethod(View edit) {
        assertLifeCycle();
        if (edit != null && edit.isFocusable()) {
            InputMethodManager im = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard state rather than forcing it on; the view then
            // requests focus so input goes to it.
            im.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            edit.requestFocus();
        }
    }


    public void resetBrightness() {
        assertLifeCycle();
        // Re-applies the brightness stored on the activity, which setBrightness keeps up to date.
        setBrightness(getActivity().mBrightness);
    }

    public void resetStatusBarColor() {
        assertLifeCycle();
        setStatusBarColor(getActivity().mStatusBarColor);
    }

    public void resetStatusBarDarkIcon() {
        assertLifeCycle();
        setStatusBarDarkIcon(getActivity().mStatusBarDarkIcon);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void resetImmersiveState() {
        assertLifeCycle();
        BaseActivity activity = getActivity();
        // Re-enters immersive mode only if enterImmersiveMode created a state that
        // exitImmersiveMode has not cleared.
        if(activity.mImmersiveState != null) {
            activity.mImmersiveState.enterImmersive(activity);
        }
    }
    // ------------------------- App UI env  ----------------------------- //


    /**
     * @param brightness float in range [0, 1], -1 means use system brightness
     */
    public void setBrightness(float brightness) {
        assertLifeCycle();

        BaseActivity activity = getActivity();
        // Clamps the value: 1.5 becomes 1, -0.3 becomes -1 (the window's no-override value,
        // deferring to system brightness), and 0.4 stays 0.4.
        brightness = brightness > 1 ? 1 : brightness;
        brightness = brightness < 0 ? -1 : brightness;
        // Stored on the activity before applying so resetBrightness can restore it after focus
        // returns.
        activity.mBrightness = brightness;

        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Window attributes are pushed only when the value actually differs, avoiding a redundant
        // setAttributes call.
        if (params.screenBrightness != brightness) {
            params.screenBrightness = brightness;
            activity.getWindow().setAttributes(params);
        }
    }

    /**
     * @return float in range [0, 1]
     */
    public float getBrightness() {
        assertLifeCycle();
        BaseActivity activity = getActivity();
        float res = activity.mBrightness > 1 ? 1 : activity.mBrightness;
        // A negative stored value means system brightness is in use, so the value is read from
        // Util.getSystemBrightness, passing -1.
        res = res < 0 ? Util.getSystemBrightness(activity, -1) : res;
        return res;
    }

    /**
     * Set whether use dark icon color of status bar.
     */
    public void setStatusBarDarkIcon(boolean darkIcon) {
        assertLifeCycle();
        BaseActivity activity = getActivity();
        // Stored first so resetStatusBarDarkIcon can re-apply it later.
        activity.mStatusBarDarkIcon = darkIcon;
        StatusbarProxy.setStatusBarDarkIcon(activity.getWindow(), darkIcon);
    }

    /**
     * Get whether dark icon color of status bar is enabled.
     */
    public boolean isStatusBarDarkIcon() {
        assertLifeCycle();
        return getActivity().mStatusBarDarkIcon;
    }


    /**
     * Set status bar color.
     */
    public void setStatusBarColor(@ColorInt int color) {
        assertLifeCycle();
        BaseActivity activity = getActivity();
        activity.mStatusBarColor = color;
        Window window = activity.getWindow();
        StatusbarProxy.setStatusBarColor(window, color);
        // When StatusbarProxy.isFlyme reports true for this window, the stored dark-icon setting
        // is applied again after the color change.
        if(StatusbarProxy.isFlyme(window)) {
            resetStatusBarDarkIcon();
        }
    }

    /**
     * Get status bar color
     */
    @ColorInt
    public int getStatusBarColor() {
        assertLifeCycle();
        return getActivity().mStatusBarColor;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void enterImmersiveMode() {
        BaseActivity activity = getActivity();
        // The state object is created once and kept on the activity, so resetImmersiveState can
        // re-enter immersive mode after focus changes.
        if(activity.mImmersiveState == null) {
            activity.mImmersiveState = new BaseActivity.ImmersiveState(getActivity());
        }
        activity.mImmersiveState.enterImmersive(activity);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void exitImmersiveMode() {
        BaseActivity activity = getActivity();
        if (activity.mImmersiveState != null) {
            activity.mImmersiveState.exitImmersive(activity);
            // Clearing the state makes isInImmersiveMode return false and stops focus changes from
            // re-entering; status bar color and icons are then restored from the stored values.
            activity.mImmersiveState = null;
            resetStatusBarColor();
            resetStatusBarDarkIcon();
        }
    }

    /**
     *
     * @return True means immersive mode activated, this value reflexes whether you
     * have called {@link #enterImmersiveMode()}, can not use {@link #isStatusBarHidden()}
     * or {@link #isNavigationBarHidden()}} instead.
     *
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public boolean isInImmersiveMode() {
        BaseActivity activity = getActivity();
        return activity.mImmersiveState != null && activity.mImmersiveState.isInImmersive(activity);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void changeImmersiveState(boolean statusBarHidden, boolean navigationBarHidden) {
        BaseActivity activity = getActivity();
        // Does nothing unless immersive mode has been entered.
        if(activity.mImmersiveState != null)
            activity.mImmersiveState.changeImmersiveState(activity, statusBarHidden, navigationBarHidden);
    }

    /**
     *
     * @return True means status bar was invisible
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public boolean isStatusBarHidden() {
        // Reports hidden only while in immersive mode and the window carries
        // SYSTEM_UI_FLAG_FULLSCREEN.
        return isInImmersiveMode()
                && StatusbarProxy.hasSystemUiVisibility(getActivity().getWindow(), View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     *
     * @return True means navigation bar was invisible
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public boolean isNavigationBarHidden() {
        return isInImmersiveMode()
                && StatusbarProxy.hasSystemUiVisibility(getActivity().getWindow(), View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }



    public Resources getResources() {
        // Uses the application context's resources, so the returned metrics belong to the
        // application context, not to an activity-specific one.
        return getApplicationContext().getResources();
    }

    /**
     * Get screen width
     */
    public int getScreenWidth() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * Get screen height
     */
    public int getScreenHeight() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    // ---------------------------- Network Utils  ------------------------------ //


    public boolean startMonitorNetworkConnectivity(ConnectivityListener listener) {
        assertLifeCycle();
        // Registers the listener against the current container (fragment if present, else
        // activity) through ConnectivityMonitor.
        return ConnectivityMonitor.monitor(getWrapperBase(), listener);
    }

    public boolean isNetworkConnected() {
        return Util.isConnected(getApplicationContext());
    }


    // ----------------------------- Permissions -----------------------------------//

    @NonNull
    public Promise<PermissionModule.Result> requestPermission(String permission) {
        return requestPermission(permission, null);
    }

    @NonNull
    public Promise<PermissionModule.Result> requestPermission(String permission, PermissionModule.OnShouldShowRationaleListener shouldShowRationaleListener) {
        assertLifeCycle();
        // Delegates to the PermissionModule attached to the same container; the returned Promise
        // carries the result.
        return PermissionModule.get(getWrapperBase()).requestPermission(permission, shouldShowRationaleListener);
    }

    // ----------------------- Module Utilities calling ---------------------- //

    public void assertLifeCycle() {
        // Guard for calls after onDestroy has marked the module destroyed.
        if(isDestroyed())
            throw new IllegalStateException("UIHelper already in destroyed state");
    }

    @Nullable
    @Override
    public BaseFragment getFragment() {
        return (BaseFragment) super.getFragment();
    }

    @Override
    public BaseActivity getActivity() {
        return (BaseActivity) super.getActivity();
    }

    // ---------------------- Log Utilities -----------------------//

    public void logv(String msg) {
        Log.v(TAG, msg);
    }
    public void logd(String msg) {
        Log.d(TAG, msg);
    }
    public void logi(String msg) {
        Log.i(TAG, msg);
    }
    public void logw(String msg) {
        Log.w(TAG, msg);
    }

    public void logw(Throwable e) {
        Log.w(TAG, e);
    }

    public void logw(String msg,Throwable e) {
        Log.w(TAG, msg,e);
    }

    public void loge(String msg) {
        Log.e(TAG, msg);
    }


    public void loge(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    @Override
    protected UIWrapperBase getWrapperBase() {
        // A fragment takes precedence, so a fragment-owned helper never targets its host activity
        // here.
        UIWrapperBase fragment = getFragment();
        return fragment == null ? getActivity() : fragment;
    }

    // -------------------- UI Compat &    Activity common lifecycle events forwarding -------------------//


    @Override
    public void onSaveInstanceState(Bundle bundle) {
        logd("onSaveInstanceState");
        Set<LifeCycleModule> modules = ModuleLoader.getModuleSet(mFragmentManager);
        // The helper implements these same callbacks and sits in the module set, so it is removed
        // before the loop; otherwise it would call itself recursively.
        modules.remove(this);
        for (LifeCycleModule module : modules) {
            if (module instanceof UICompat.OnSaveInstanceStateCallback)
                ((UICompat.OnSaveInstanceStateCallback) module).onSaveInstanceState(bundle);
        }
    }

    @Override
    public void onRestoreInstanceState(@Nullable Bundle state) {
        // A null state, as on a fresh start, forwards nothing.
        if (state != null) {
            logd("onRestoreInstanceState state=" + state);
            Set<LifeCycleModule> modules = ModuleLoader.getModuleSet(mFragmentManager);
            modules.remove(this);
            for (LifeCycleModule module : modules) {
                if (module instanceof UICompat.OnRestoreInstanceStateCallback)
                    ((UICompat.OnRestoreInstanceStateCallback) module).onRestoreInstanceState(state);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Set<LifeCycleModule> modules = ModuleLoader.getModuleSet(mFragmentManager);
        modules.remove(this);
        for (LifeCycleModule module : modules) {
            if (module instanceof UICompat.OnRequestPermissionsResultCallback) {
                ((UICompat.OnRequestPermissionsResultCallback) module).onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logv("onActivityResult requestCode=" + requestCode);
        Set<LifeCycleModule> modules = ModuleLoader.getModuleSet(mFragmentManager);
        modules.remove(this);
        for (LifeCycleModule module : modules) {
            if (module instanceof UICompat.OnRequestActivityResultCallback)
                ((UICompat.OnRequestActivityResultCallback) module).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        logv("onConfigurationChanged newConfig=" + newConfig);
        Set<LifeCycleModule> modules = ModuleLoader.getModuleSet(mFragmentManager);
        modules.remove(this);
        for (LifeCycleModule module : modules) {
            // A module implementing both interfaces receives only the UICompat call, never a
            // second ComponentCallbacks call.
            if(module instanceof  UICompat.OnConfigurationChangedCallback)
                ((UICompat.OnConfigurationChangedCallback)module).onConfigurationChanged(newConfig);
            else if(module instanceof ComponentCallbacks)
                ((ComponentCallbacks)module).onConfigurationChanged(newConfig);
        }
    }

}
