/*
 * Receives push events and keeps per-instance copies of their fields. Each of the three message
 * callbacks stores d() in mMessage, then stores the first non-empty of g(), e() and f() in mTopic,
 * mAlias or mUserAccount. Command results update mRegId, mAlias, mTopic or the accept-time window
 * only when c() is 0. Navigation happens only for a clicked notification: handleMessage opens the
 * "scheme" extra as a URL and falls back to MainActivity. After a "register" command result,
 * MiPushClient.b is called with the session's device id whatever c() was.
 */
package com.dorrono.clawcrane.push;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorrono.clawcrane.activity.MainActivity;
import com.dorrono.clawcrane.http.MagicSession;
import com.dorrono.clawcrane.utils.Navigator;
import com.dorrono.libs.basiclib.Logger2;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

public class ClawMessageReceiver extends PushMessageReceiver {
    private static final String TAG = ClawMessageReceiver.class.getSimpleName();
    /**
     * Set from the first argument of a register result whose c() is 0.
     */
    private String mRegId;
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mUserAccount;
    private String mStartTime;
    private String mEndTime;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        mMessage = message.d();
        Logger2.debug(TAG, "onReceivePassThroughMessage : " + mMessage);
        // Only the first non-empty value among g(), e() and f() is stored, in that order. The
        // other two fields keep their earlier values, and if all three are empty, none of them
        // changes.
        if (!TextUtils.isEmpty(message.g())) {
            mTopic = message.g();
        } else if (!TextUtils.isEmpty(message.e())) {
            mAlias = message.e();
        } else if (!TextUtils.isEmpty(message.f())) {
            mUserAccount = message.f();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        mMessage = message.d();
        Logger2.debug(TAG, "onNotificationMessageClicked : " + mMessage);
        if (!TextUtils.isEmpty(message.g())) {
            mTopic = message.g();
        } else if (!TextUtils.isEmpty(message.e())) {
            mAlias = message.e();
        } else if (!TextUtils.isEmpty(message.f())) {
            mUserAccount = message.f();
        }
        // Arrival and pass-through callbacks only record fields; this is the one place that opens
        // a screen.
        handleMessage(context, message);
    }

    private void handleMessage(Context context, MiPushMessage message){
        Logger2.debug("handle push, try open...");
        // o() supplies the extras map, and containsKey is called on it directly, so it must be
        // non-null.
        Map<String, String> extra = message.o();
        boolean handled = false;
        if (extra.containsKey("scheme")) {
            String scheme = extra.get("scheme");
            // An empty or null "scheme" is treated like a missing one and leads to the home-page
            // fallback.
            if (!TextUtils.isEmpty(scheme)) {
                try {
                    Navigator.openUrl(context, scheme);
                    handled = true;
                } catch (ActivityNotFoundException e) {
                    Logger2.debug("handle push, can not open");
                    e.printStackTrace();
                }
            }
        }

        if (!handled) {
            Logger2.debug("handle push, open home page");
            Intent intent = new Intent(context, MainActivity.class);
            // A receiver's context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required to
            // start an activity from it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        mMessage = message.d();
        Logger2.debug(TAG, "content : " + message);
        if (!TextUtils.isEmpty(message.g())) {
            mTopic = message.g();
        } else if (!TextUtils.isEmpty(message.e())) {
            mAlias = message.e();
        } else if (!TextUtils.isEmpty(message.f())) {
            mUserAccount = message.f();
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.a();
        List<String> arguments = message.b();
        // A null or short argument list yields null. For example, a one-element list gives cmdArg1
        // = that element and cmdArg2 = null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);

        if ("register".equals(command)) {
            // Each branch stores its value only when c() is 0; any other value leaves the field as
            // it was.
            if (message.c() == 0) {
                mRegId = cmdArg1;
            }
            // Runs after every register result, successful or not, passing the session's device id
            // and null.
            MiPushClient.b(context, MagicSession.getInstance().getDeviceId(), null);
        } else if ("set-alias".equals(command)) {
            if (message.c() == 0) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.c() == 0) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.c() == 0) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.c() == 0) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.c() == 0) {
                // accept-time carries two arguments, stored as the start and the end of the
                // window.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.a();
        List<String> arguments = message.b();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (message.c() == 0) {
                mRegId = cmdArg1;
            }
        }
    }
}
