/*
 * Collects quality-report events as JSON lines in an in-memory deque and streams them over a TCP
 * socket to a fixed reporting host from one background thread. reportError and reportStatistic
 * build the JSON, append a newline and enqueue it through addLogToCache; takeThread blocks on the
 * deque and writes each entry as UTF-8. init must run first, because it captures the package name,
 * label and device id that the reports embed and then starts the thread. On an I/O failure the
 * socket is closed and the thread reconnects; an entry already taken from the deque is not put
 * back.
 */
package com.tencent.ilivesdk.core.impl;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLog;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.imsdk.MyLinkedBlockingDeque;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地埋点类，用于采集质量数据
 */
public class LogStash {
    private static final String TAG = "Stash";
    private static final String SERVER = "ilivehelper.qcloud.com";
    private static final int PORT = 8086;

    private static volatile Context sContext;
    /**
     * Defaults that reports use when init has not run or the package lookup throws.
     */
    private static String packageName = "unknown";
    private static String appName = "unknown";
    private static String appVer = "0";
    private static String deviceId = "";

    public static void init(Context context) {
        sContext = context;
        try {
            packageName = sContext.getPackageName();
            appName = (String) sContext.getPackageManager()
                    .getApplicationLabel(sContext.getPackageManager().getApplicationInfo(packageName, 0));
        } catch (Exception ex) {
        }

        // Sent as deviceId in every report.
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A Thread may be started only once, so calling init a second time throws
        // IllegalThreadStateException.
        takeThread.setName("logWriteThread");
        takeThread.start();
    }

    /**
     * Bounded queue, constructed with 15000, shared between the report methods (producers) and
     * takeThread (consumer).
     */
    static MyLinkedBlockingDeque<String> logDeque = new MyLinkedBlockingDeque<String>(15000);
    static Thread takeThread = new Thread() {

        @Override
        public void run() {
            // Outer loop: after any IOException the socket is closed and nulled, and a new
            // connection is tried immediately.
            Socket sock = null;
            while (true) {
                try {
                    // 连接到服务器
                    sock = new Socket(SERVER, PORT);
                    // This Socket constructor either connects or throws, so the check normally
                    // passes the first time.
                    while (true) {
                        if (sock.isConnected()) {
                            break;
                        }
                        sock = new Socket(SERVER, PORT);
                    }
                    // Sends entries one at a time without end; only an IOException leaves this
                    // loop.
                    while (true) {
                        OutputStream out = sock.getOutputStream();
                        sendStashData(out);
                    }
                } catch (IOException e) {
                    ILiveLog.kw(TAG, "err: " + e.toString());
                    if (sock != null) {
                        try {
                            sock.close();
                        } catch (IOException ignored) {
                        }
                        sock = null;
                    }
                }
            }
        }
    };

    /**
     * Blocks in take until an entry arrives; if take fails, for example when interrupted, nothing
     * is written and the caller's loop simply calls again.
     */
    public static void sendStashData(OutputStream out) throws IOException {
        String str = null;
        try {
            str = logDeque.take();
        } catch (Exception ex) {
            System.out.println("write log file error: " + ex.toString());
            str = null;
        } catch (AssertionError er) {
            System.out.println("--------------");
            str = null;
        }

        if (str != null) {
            ILiveLog.ki(TAG, "sendStash: " + str);
            // Each entry already ends with a newline, so the server receives newline-separated
            // JSON objects.
            out.write(str.getBytes("UTF-8"));
            out.flush();
        }
    }

    /**
     * Builds an event record. errMsg is added only when errCode is non-zero, so errCode 0 sends
     * just "errCode":0. A JSONException drops the report silently.
     */
    public static void reportError(String type, String id, int errCode, String errMsg) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("product", "ilivesdk");
            obj.put("platform", "android");
            obj.put("version", ILiveSDK.getInstance().getVersion());
            obj.put("type", "event");
            obj.put("package", packageName);

            obj.put("sdkAppid", ILiveSDK.getInstance().getAppId());
            obj.put("id", ILiveLoginManager.getInstance().getMyUserId());
            obj.put("action", type);
            obj.put("module", id);

            obj.put("errCode", errCode);
            if (errCode != 0) {
                obj.put("errMsg", errMsg);
            }
            obj.put("deviceId", deviceId);

            String logText = obj.toString() + "\n";
            addLogToCache(logText);
        } catch (JSONException ex) {
        }
    }

    /**
     * Builds a statistic record with the device OS release and model, plus the app name, package,
     * version and device id.
     */
    public static void reportStatistic() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("product", "ilivesdk");
            obj.put("platform", "android");
            obj.put("sysVersion", Build.VERSION.RELEASE);
            obj.put("model", Build.MODEL);
            obj.put("version", ILiveSDK.getInstance().getVersion());
            obj.put("type", "statistic");

            obj.put("sdkAppid", ILiveSDK.getInstance().getAppId());
            obj.put("appName", appName);
            obj.put("package", packageName);
            obj.put("appVersion", appVer);
            obj.put("deviceId", deviceId);

            String logText = obj.toString() + "\n";
            addLogToCache(logText);
        } catch (JSONException ex) {}
    }

    /**
     * Returns false instead of throwing when add rejects the entry, so a report call never fails
     * because of the queue.
     */
    private static boolean addLogToCache(String logStr) {
        try {
            logDeque.add(logStr);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
