/*
 * Wraps Android runtime permission requests in promises. requestPermission checks the current
 * grant; on API levels above 22 without it, requestRuntimePermission may first hand a locker to a
 * rationale listener, then asks the system and parks a deferred in mDeferredMap under the
 * permission name. onRequestPermissionsResult rebuilds the request code from each returned name,
 * removes the matching deferred and resolves it with a Result, while onDestroy rejects those still
 * pending. In every other case an already settled promise comes back, rejected with
 * InterruptedException when the activity is missing, destroyed or finishing.
 */
package me.galterix.sbeauty.permissions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import me.galterix.sbeauty.container.BaseActivity;
import me.galterix.sbeauty.container.BaseFragment;
import me.galterix.sbeauty.container.UICompat;
import me.galterix.sbeauty.lifecycle.LifeCycleModule;
import me.galterix.sbeauty.lifecycle.ModuleLoader;
import me.galterix.sbeauty.utils.Util;
import me.galterix.utils.async.Promise;
import me.galterix.utils.async.resolver.PromiseDeferred;
import me.galterix.utils.async.resolver.SimplePromiseResolver;

public class PermissionModule extends LifeCycleModule implements UICompat.OnRequestPermissionsResultCallback {

  public static interface OnShouldShowRationaleListener {

    void onShowRationale(final Promise.Locker<Void> locker, String perm);

  }

  private static final String TAG = "PermissionModule";

  /**
   * One pending deferred per permission name; put replaces any earlier entry for the same name.
   */
  private Map<String, PromiseDeferred<Result>> mDeferredMap = new HashMap<>();

  protected PermissionModule(FragmentManager fm) {
    super(fm);
  }

  /**
   * Only BaseActivity or BaseFragment targets are accepted; anything else throws
   * IllegalArgumentException.
   */
  public static PermissionModule get(Object target) {
    if (target instanceof BaseActivity) {
      return ModuleLoader.get((BaseActivity) target, PermissionModule.class);
    } else if (target instanceof BaseFragment) {
      return ModuleLoader.get((BaseFragment) target, PermissionModule.class);
    } else {
      throw new IllegalArgumentException();
    }
  }

  public Promise<Result> requestPermission(final String permission) {
    return requestPermission(permission, null);
  }

  public Promise<Result> requestPermission(final String permission, final OnShouldShowRationaleListener listener) {
    boolean hasPerm = hasPermission(permission);
    // At API 22 and below no runtime request is made, so the current hasPermission answer is
    // returned as is.
    if (Build.VERSION.SDK_INT > 22) {
      Log.d(TAG, hasPerm ? "I have been granted " + permission : "I haven't been granted " + permission);
      if (!hasPerm) {
        return requestRuntimePermission(permission, listener);
      }
    }
    Activity act = getActivity();
    final Promise<Result> ret;
    // Result needs a live activity because its constructor queries the rationale state.
    if (act == null || isDestroyed() || act.isFinishing()) {
      ret = Promise.reject(new InterruptedException());
    } else {
      ret = Promise.resolve(new Result(permission, hasPerm, act));
    }
    return ret;
  }

  public boolean hasPermission(final String perm) {
    return Util.hasPermission(getApplicationContext(), perm);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    FragmentActivity activity = getActivity();
    if (activity == null || permissions.length == 0) {
      return;
    }
    // Entries are matched by both request code and name, since distinct permissions can share a
    // code.
    for (int i = 0; i < permissions.length; i++) {
      String perm = permissions[i];
      if (requestCode == generatePermissionRequestCode(perm)) {
        int permResult = grantResults[i];
        final PromiseDeferred<Result> deferred = removeDeferred(perm);
        if (deferred != null) {
          deferred.resolve(new Result(perm, permResult == PackageManager.PERMISSION_GRANTED, activity));
        }
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pending requests are rejected here, so callers waiting on an unanswered dialog get
    // InterruptedException.
    for (PromiseDeferred<Result> deferred : mDeferredMap.values()) {
      deferred.reject(new InterruptedException());
    }
  }

  private int generatePermissionRequestCode(String perm) {
    // Java's % keeps the dividend's sign, so hashCode % 128 lies in -127..127 and the code lies in
    // 1..255; hashCode -300 gives -44 + 128 = 84, hashCode 300 gives 44 + 128 = 172.
    return ((perm.hashCode() % 128) + 128);
  }

  @TargetApi(23)
  private Promise<Result> requestRuntimePermission(final String perm, final OnShouldShowRationaleListener listener) {
    final Activity activity = getActivity();
    final Promise<Result> ret;
    if (activity == null || isDestroyed() || activity.isFinishing()) {
      ret = Promise.reject(new InterruptedException());
    } else if (listener != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
      final PromiseDeferred<Void> dfd = PromiseDeferred.make();
      listener.onShowRationale(dfd, perm);
      ret = dfd.promise().then(new SimplePromiseResolver<Void, Result>() {
        @Override
        public Promise<Result> resolve(Void param) {
          return requestRuntimePermission(perm, null);
        }
      });
    } else {
      requestPermissions(new String[]{perm}, generatePermissionRequestCode(perm));
      ret = createDeferred(perm).promise();
    }
    return ret;
  }

  @NonNull
  private PromiseDeferred<Result> createDeferred(String perm) {
    PromiseDeferred<Result> deferred = PromiseDeferred.make();
    mDeferredMap.put(perm, deferred);
    return deferred;
  }

  @Nullable
  private PromiseDeferred<Result> removeDeferred(String perm) {
    return mDeferredMap.remove(perm);
  }

  public static class Result {

    public final String permission;
    public final boolean granted;
    public final boolean neverAskAgain;

    private Result(final String perm, boolean granted, Activity activity) {
      this.permission = perm;
      this.granted = granted;
      // Computed once at construction, so it is true whenever the system reports no rationale is
      // needed, not only after a don't-ask-again denial.
      this.neverAskAgain = !ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
    }

    @Override
    public String toString() {
      return permission + " is " + (granted ? "GRANTED" : ("DENIED, 'Never Asked' is" + (neverAskAgain ? "" : "n't") + " Chosen"));
    }
  }
}
