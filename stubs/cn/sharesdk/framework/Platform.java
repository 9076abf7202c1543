package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.mob.MobSDK;

import java.util.Map;

/**
 * Stand-in for a ShareSDK platform (WeChat, QQ, Weibo, ...). Signing in and sharing go through the
 * platform's own app, and there is no platform service here: isClientValid looks the app up on the
 * device, and a sign-in or share answers the listener with onError, with the platform's
 * client-missing error when its app is not installed (as on a phone without it).
 */
public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    public abstract String getName();

    /** The package of the platform's own app. */
    protected abstract String getClientPackage();

    /** The error of a sign-in or share when the platform's app is missing. */
    protected Throwable clientMissing() {
        return new Throwable(getName() + " client is not installed");
    }

    public boolean isClientValid() {
        Context context = MobSDK.getContext();
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(getClientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isAuthValid() {
        return !TextUtils.isEmpty(db.getToken());
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** disable true signs in on a web page instead of the platform's app. */
    public void SSOSetting(boolean disable) {
        ssoDisabled = disable;
    }

    public void authorize() {
        answer(ACTION_AUTHORIZING);
    }

    public PlatformDb getDb() {
        return db;
    }

    /** Shares the given values (text, title, url, imagePath, ...) to the platform. */
    public void share(Map<String, Object> params) {
        Log.i("ShareSDK", "share to " + getName() + ": " + params);
        answer(ACTION_SHARE);
    }

    private void answer(int action) {
        if (listener != null) {
            listener.onError(this, action, isClientValid()
                    ? new Throwable("no " + getName() + " service here") : clientMissing());
        }
    }
}
