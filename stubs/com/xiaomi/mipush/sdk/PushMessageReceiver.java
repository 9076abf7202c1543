package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Xiaomi push SDK's receiver base: a BroadcastReceiver (the app declares its
 * subclass in the manifest) that hands each broadcast to the matching callback.
 * <ul>
 * <li>A command result (MiPushClient sends these): action com.xiaomi.mipush.RECEIVE_MESSAGE or
 * com.xiaomi.mipush.ERROR with extras "command", "command_arguments" (string list), "result_code"
 * (long, 0 for success) and "reason": onCommandResult, and onReceiveRegisterResult first for
 * "register".</li>
 * <li>A message: extras "content", "alias", "user_account", "topic", "extra" (a Bundle of strings)
 * and "notified" (boolean). Action com.xiaomi.mipush.MESSAGE_ARRIVED: a notification was shown
 * (onNotificationMessageArrived). Action com.xiaomi.mipush.RECEIVE_MESSAGE: a notification the user
 * clicked when "notified" is true (onNotificationMessageClicked), else a pass-through message
 * (onReceivePassThroughMessage).</li>
 * </ul>
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";

    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (extras.containsKey("command")) {
            MiPushCommandMessage command = new MiPushCommandMessage(extras);
            Logger.log("command result: " + command);
            if ("register".equals(command.a())) {
                onReceiveRegisterResult(context, command);
            }
            onCommandResult(context, command);
            return;
        }
        MiPushMessage message = new MiPushMessage(extras);
        Logger.log(intent.getAction() + ": " + message);
        if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, message);
        } else if (ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            if (message.isNotified()) {
                onNotificationMessageClicked(context, message);
            } else {
                onReceivePassThroughMessage(context, message);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
