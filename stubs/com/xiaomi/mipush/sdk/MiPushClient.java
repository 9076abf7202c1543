package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Stand-in for the Xiaomi push client. There is no push server here: the registration id is made on
 * the device from the app id and the device id, the alias is kept here, and each result reaches the
 * app's PushMessageReceiver as the broadcast the SDK sends.
 */
public class MiPushClient {
    private static String alias;

    /** Registers the app; a missing app id or key is refused. */
    public static void registerPush(Context context, String appId, String appKey) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            sendCommandResult(context, "register", 1, "missing app id or key");
            return;
        }
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String regId = UUID.nameUUIDFromBytes((appId + "/" + deviceId).getBytes(StandardCharsets.UTF_8)).toString();
        sendCommandResult(context, "register", 0, null, regId);
    }

    /** Sets the alias (the app's one-letter name for setAlias); an empty alias is refused. */
    public static void b(Context context, String alias, String category) {
        if (TextUtils.isEmpty(alias)) {
            sendCommandResult(context, "set-alias", 1, "empty alias");
            return;
        }
        MiPushClient.alias = alias;
        sendCommandResult(context, "set-alias", 0, null, alias);
    }

    private static void sendCommandResult(Context context, String command, long resultCode, String reason,
                                          String... arguments) {
        Logger.log(command + " -> " + resultCode);
        ArrayList<String> args = new ArrayList<>();
        for (String argument : arguments) {
            args.add(argument);
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra("command", command)
                .putStringArrayListExtra("command_arguments", args)
                .putExtra("result_code", resultCode)
                .putExtra("reason", reason);
        context.sendBroadcast(intent);
    }
}
