/*
 * Base class for per-host modules that ModuleLoader creates and subscribes to a LifeCycle; state
 * tracking comes from SimpleLifeCycleListener. A module keeps only the FragmentManager it was
 * built for and recovers its owning fragment or activity from it through FragmentManagerHelper on
 * every call. ModuleLoader calls the deprecated onCreate(FragmentActivity) and then
 * onCreate(Bundle); both store the application context, and the loader rejects a module whose
 * context is still null afterwards. The startActivity and requestPermissions helpers go through
 * the owning fragment when there is one, so results reach that fragment rather than the activity.
 */
package me.galterix.sbeauty.lifecycle;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;

/**
 * The module for lifecycle
 */
@SuppressWarnings({"DeprecatedIsStillUsed", "deprecation"})
public abstract class LifeCycleModule extends SimpleLifeCycleListener {
    // Holds the same value as getModuleName unless a subclass overrides that method.
    public final String _TAG;
    Context mAppContext;

    protected final FragmentManager mFragmentManager;

    // ModuleLoader looks up a constructor taking exactly one FragmentManager by reflection, so
    // subclasses must declare one.
    protected LifeCycleModule(FragmentManager fragmentManager) {
        _TAG = this.getClass().getSimpleName();
        this.mFragmentManager = fragmentManager;
    }

    @CallSuper
    @Deprecated
    protected void onCreate(FragmentActivity activity){
        this.mAppContext = activity.getApplicationContext();
        Log.d(_TAG, "Module " + getModuleName() + " is created");
    }

    @CallSuper
    protected void onCreate(Bundle savedState){
        // Overrides must call super, because ModuleLoader treats a null application context after
        // onCreate as a failure.
        this.mAppContext = getActivity().getApplicationContext();
        Log.d(_TAG, "Module " + getModuleName() + " is created, with saved bundle " + savedState);
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(_TAG, "Module " + getModuleName() + " is destroyed");
    }

    public String getModuleName(){
        return this.getClass().getSimpleName();
    }

    @Nullable
    public Fragment getFragment(){
        // Reads the manager's mParent field. ModuleLoader passes a fragment's child manager for
        // fragment hosts and the activity's support manager otherwise.
        return FragmentManagerHelper.getFragment(mFragmentManager);
    }

    public FragmentActivity getActivity(){
        return FragmentManagerHelper.getActivity(mFragmentManager);
    }

    // Prefers the owning fragment and falls back to the activity. Both are ComponentCallbacks,
    // which lets the helpers below branch with instanceof.
    protected ComponentCallbacks getWrapperBase(){
        Fragment fragment = getFragment();
        if(fragment == null) return getActivity();
        else return fragment;
    }

    @Deprecated
    public Context getAppContext(){
        return mAppContext;
    }

    public Context getApplicationContext(){
        return mAppContext;
    }

    protected Fragment getLifeCycleFragment(){
        return mFragmentManager.findFragmentByTag(LifeCycleFactory.FRAGMENT_TAG);
    }

    @Override
    public String toString() {
        String wrapper = getFragment() == null ? getActivity().getClass().getSimpleName() : getFragment().getClass().getSimpleName();
        return getModuleName() + "[" + wrapper + "]";
    }

    protected void startActivity(Intent intent) {
        ComponentCallbacks callbacks = getWrapperBase();
        // When neither a fragment nor an activity is found, the call is dropped without error.
        if (callbacks instanceof Activity) {
            ((Activity) callbacks).startActivity(intent);
        } else if (callbacks instanceof Fragment) {
            ((Fragment) callbacks).startActivity(intent);
        }
    }

    protected void startActivity(Intent intent, Bundle options) {
        ComponentCallbacks callbacks = getWrapperBase();
        if (callbacks instanceof Activity) {
            ((Activity) callbacks).startActivity(intent, options);
        } else if (callbacks instanceof Fragment) {
            ((Fragment) callbacks).startActivity(intent, options);
        }
    }

    protected void startActivityForResult(Intent intent, int requestCode) {
        ComponentCallbacks callbacks = getWrapperBase();
        if (callbacks instanceof Activity) {
            ((Activity) callbacks).startActivityForResult(intent, requestCode);
        } else if (callbacks instanceof Fragment) {
            ((Fragment) callbacks).startActivityForResult(intent, requestCode);
        }
    }

    protected void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        ComponentCallbacks callbacks = getWrapperBase();
        if (callbacks instanceof Activity) {
            ((Activity) callbacks).startActivityForResult(intent, requestCode, options);
        } else if (callbacks instanceof Fragment) {
            ((Fragment) callbacks).startActivityForResult(intent, requestCode, options);
        }
    }

    protected void requestPermissions(String[] permissions, int requestCode) {
        ComponentCallbacks callbacks = getWrapperBase();
        if (callbacks instanceof Activity) {
            // ActivityCompat covers platform versions where Activity has no requestPermissions
            // method of its own.
            ActivityCompat.requestPermissions(((Activity) callbacks), permissions, requestCode);
        } else if (callbacks instanceof Fragment) {
            ((Fragment) callbacks).requestPermissions(permissions, requestCode);
        }
    }
}
