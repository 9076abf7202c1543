/*
 * Runs the one-time splash sequence. An activity calls startup with its UIHelper and container id,
 * which adds a SplashFragment once per process. When the splash delay ends, the fragment calls
 * splashFinish, which removes it, marks startup complete and notifies the listening activity. The
 * completed flag survives activity recreation: onSaveInstanceState writes it, and startup reads it
 * back from the saved Bundle.
 */
package com.dorrono.clawcrane.startup;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dorrono.clawcrane.R;
import com.dorrono.libs.basiclib.Logger2;

import me.galterix.sbeauty.container.BaseFragment;
import me.galterix.sbeauty.container.UICompat;
import me.galterix.sbeauty.container.UIHelper;
import me.galterix.sbeauty.lifecycle.LifeCycleModule;
import me.galterix.sbeauty.lifecycle.ModuleLoader;

public final class StartupModule extends LifeCycleModule implements UICompat.OnSaveInstanceStateCallback {
  private static final String IS_STARTUP_COMPLETED = "isSplashCompleted";
  private UIHelper mUiHelper;
  private OnStartupModuleListener mOnStartupModuleListener;
  private boolean mIsStartupCompleted = false;
  private int mContainerId;

  // Static, so the splash is shown only once per process lifetime.
  private static boolean sIsInitialized = false;

  protected StartupModule(FragmentManager fm) {
    super(fm);
  }

  /**
   * Each call re-binds the listener when the activity implements OnStartupModuleListener, so after
   * recreation the new activity receives onStartupFinish. Otherwise the earlier listener stays
   * attached.
   */
  public static StartupModule get(FragmentActivity activity) {
    StartupModule module = ModuleLoader.get(activity, StartupModule.class);
    if (activity instanceof OnStartupModuleListener) {
      module.mOnStartupModuleListener = (OnStartupModuleListener) activity;
    }

    return module;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    if (outState != null) {
      Logger2.log(_TAG, "onSaveInstanceState save mIsStartupCompleted : " + mIsStartupCompleted);
      outState.putBoolean(IS_STARTUP_COMPLETED, mIsStartupCompleted);
    }
  }

  /**
   * Stores the helper and container id that replaceFragment later uses, so this must run before
   * any fragment replacement.
   */
  @MainThread
  public void startup(@NonNull UIHelper uiHelper, @IdRes int containerId, Bundle savedInstanceState) {
    mContainerId = containerId;
    mUiHelper = uiHelper;

    if (savedInstanceState != null) {
      // A saved value overrides the in-memory flag; without a saved Bundle the current flag is
      // kept.
      mIsStartupCompleted = savedInstanceState.getBoolean(IS_STARTUP_COMPLETED, mIsStartupCompleted);
    }

    // sIsInitialized is static, so an activity recreated in the same process skips the splash
    // entirely and only logs.
    if (sIsInitialized == false) {
      Logger2.log(_TAG, "生命周期内还没有展示过SplashFragment.");
      sIsInitialized = true;

      SplashFragment splashFragment = uiHelper.findOrCreateFragment(SplashFragment.TAG, SplashFragment.class);
      // findOrCreateFragment may return an instance that is already added, such as one restored by
      // the FragmentManager; in that case it is not added a second time.
      if (!splashFragment.isAdded()) {
        // Startup had already completed before recreation, so the splash runs for 500 ms instead
        // of the default 1000.
        if (mIsStartupCompleted) {
          Bundle bundle = new Bundle();
          bundle.putInt(SplashFragment.SPLASH_TIME, 500);
          splashFragment.setArguments(bundle);
        }

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(containerId, splashFragment, SplashFragment.TAG);
        transaction.commit();
      }
    } else {
      Logger2.log(_TAG, "-- 已经显示过启动页了 initialized，IsStartCompleted=" + mIsStartupCompleted + " --");
    }
  }

  void splashFinish() {
    if (mIsStartupCompleted) {
      removeFragment(SplashFragment.TAG);
      notifyStartupFinish();
    } else {
      removeFragment(SplashFragment.TAG);
      notifyStartupFinish();
    }
  }

  private void removeFragment(String tag) {
    BaseFragment reusedFragment = (BaseFragment) mFragmentManager.findFragmentByTag(tag);
    if (reusedFragment != null && reusedFragment.isAdded()) {
      FragmentTransaction transaction = mFragmentManager.beginTransaction();
      // The custom fade animations are set only on API 21 and above.
      if (Build.VERSION.SDK_INT > 20) {
        transaction.setCustomAnimations(R.anim.fragment_fade_int_fast, R.anim.fragment_fade_out_fast);
      }
      // Commits synchronously and does not throw if state was already saved, so the delayed splash
      // callback may run after onSaveInstanceState.
      transaction.remove(reusedFragment).commitNowAllowingStateLoss();
    }
  }

  private <T extends BaseFragment> T replaceFragment(String tag, Class<T> fragmentClass) {
    BaseFragment reusedFragment = mUiHelper.findOrCreateFragment(tag, fragmentClass);
    if (!reusedFragment.isAdded()) {
      FragmentTransaction transaction = mFragmentManager.beginTransaction();
      if (Build.VERSION.SDK_INT > 20) {
        transaction.setCustomAnimations(R.anim.fragment_fade_int_fast, R.anim.fragment_fade_out_fast);
      }
      transaction.replace(mContainerId, reusedFragment, tag).commitAllowingStateLoss();
    }

    return (T) reusedFragment;
  }

  private void notifyStartupFinish() {
    // Set before notifying, so any state saved from the listener onward records completion.
    mIsStartupCompleted = true;

    if (mOnStartupModuleListener != null) {
      mOnStartupModuleListener.onStartupFinish();
    }
  }

  public interface OnStartupModuleListener {
    void onStartupFinish();
  }
}
