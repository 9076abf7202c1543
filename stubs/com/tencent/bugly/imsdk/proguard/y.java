package com.tencent.bugly.imsdk.proguard;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Bugly crash reporter's helpers (name kept as proguard.x calls it).
 */
public final class y {
    /** The throwable's stack trace as text. */
    public static String b(Throwable t) {
        return Log.getStackTraceString(t);
    }

    /** The log file's bytes (when there is one) followed by the text still in memory. */
    public static byte[] a(File file, String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (file != null && file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
        out.write(text.getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }
}
