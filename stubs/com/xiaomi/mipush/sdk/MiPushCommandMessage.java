package com.xiaomi.mipush.sdk;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Xiaomi push result of a command (register, set-alias, ...), read from the
 * broadcast that carries it (see PushMessageReceiver). The app calls its getters by their one-letter
 * names.
 */
public class MiPushCommandMessage {
    private final String command;
    private final List<String> arguments;
    private final long resultCode;
    private final String reason;

    MiPushCommandMessage(Bundle extras) {
        command = extras.getString("command");
        ArrayList<String> args = extras.getStringArrayList("command_arguments");
        arguments = args != null ? args : new ArrayList<String>();
        resultCode = extras.getLong("result_code");
        reason = extras.getString("reason");
    }

    /** The command. */
    public String a() {
        return command;
    }

    /** Its arguments. */
    public List<String> b() {
        return arguments;
    }

    /** Its result code: 0 on success. */
    public long c() {
        return resultCode;
    }

    @Override
    public String toString() {
        return command + " " + arguments + " -> " + resultCode + (reason != null ? " " + reason : "");
    }
}
