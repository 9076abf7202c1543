package com.tencent.bugly.imsdk.proguard;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class x {

    private static String h;
    private static String i;
    private static String k;
    private static Context j;
    private static StringBuilder e, d;
    private static boolean l,f;
    private static a g;
    private static int m;
    private static SimpleDateFormat b = null;

    public static boolean a_4 = true;

    private static int c = 5 * 1024;

    private static Object n = new Object();

    static {
        try {
            b = new SimpleDateFormat("MM-dd HH:mm:ss");
        } catch (Throwable e) {

        }
    }

    private static boolean b(String level, String tag, String log) {
        try {
            com.tencent.bugly.imsdk.crashreport.common.info.a appInfo = com.tencent.bugly.imsdk.crashreport.common.info.a.b();
            if (appInfo == null || appInfo.C == null) {
                return false;
            }
            return appInfo.C.appendLogToNative(level, tag, log);
        } catch (Throwable e) {
            if (!w.a(e)) {
                e.printStackTrace();
            }
            return false;
        }
    }

    public static synchronized void a(Context context) {
        if (!l && context != null) {
            if (a_4) {
                try {
                    e = new StringBuilder(0);
                    d = new StringBuilder(0);
                    j = context;
                    com.tencent.bugly.imsdk.crashreport.common.info.a appInfo = com.tencent.bugly.imsdk.crashreport.common.info.a.a(context);
                    h = appInfo.d;
                    i = "";
                    k = j.getFilesDir().getPath() + "/buglylog_" + h + "_" + i + ".txt";
                    m = android.os.Process.myPid();
                } catch (Throwable e) {
                } finally {
                    l = true;
                }
            }
        }

    }

    public static void a(int maxSize) {
        synchronized (x.n) {
            c = maxSize;
            if (maxSize < 0)
                c = 0;
            else if (maxSize > 10 * 1024)
                c = 10 * 1024;
        }
    }

    public static void a(String tag, String threadName, Throwable e) {
        if (e == null)
            return;
        String msg = e.getMessage();
        if (msg == null)
            msg = "";
        a(tag, threadName, msg + "\n" + y.b(e));
    }

    public static synchronized void a(final String level, String tag, String log) {
        if (!l || !a_4)
            return;
        b(level, tag, log);
        final long tid = android.os.Process.myTid();
        d.setLength(0);
        final int maxLength = 30 * 1024;
        if (log.length() > maxLength)
            log = log.substring(log.length() - maxLength);
        Date date = new Date();
        String dateStr;
        if (b != null)
            dateStr = b.format(date);
        else
            dateStr = date.toString();
        // each entry ends with \u0001 followed by CRLF
        d.append(dateStr).append(" ").append(m).append(" ").append(tid).append(" ").append(level).append(" ").append(tag).append(": ").append(log).append("\u0001\r\n");
        final String logLine = d.toString();
        synchronized (x.n) {
            e.append(logLine);
            if (e.length() > c && !f) {
                f = true;
                v.a().a(new Runnable() {
                    @Override
                    public final void run() {
                        synchronized (x.n) {
                            try {
                                if (g == null) {
                                    g = new a(k);
                                } else if (g.b == null || g.b.length() + e.length() > g.e) {
                                    g.a();
                                }
                                if (g.a) {
                                    g.a(e.toString());
                                    e.setLength(0);
                                } else {
                                    e.setLength(0);
                                    e.append(logLine);
                                }
                                f = false;
                            } catch (Throwable e) {

                            }
                        }
                    }
                });
            }
        }
    }

    public static byte[] a(boolean getLogFile) {
        if (!a_4)
            return null;
        synchronized (x.n) {
            try {
                File file = null;
                if (getLogFile && g != null && g.a) {
                    file = g.b;
                }
                if (e.length() == 0 && file == null)
                    return null;
                return y.a(file, e.toString());
            } catch (Throwable e) {
            }
        }
        return null;
    }

    public final static class a {
        private File b;
        private String c;
        private long d, e = 30 * 1024;
        private boolean a;

        public a(String fp) {
            if (fp == null || fp.equals(""))
                return;
            this.c = fp;
            this.a = a();
        }

        private synchronized boolean a() {
            try {
                b = new File(c);
                if (b.exists()) {
                    boolean deleted = b.delete();
                    if (!deleted) {
                        a = false;
                        return false;
                    }
                }
                boolean created = b.createNewFile();
                if (!created) {
                    a = false;
                    return false;
                }
            } catch (Throwable e) {
                a = false;
                return false;
            }
            return true;
        }

        public final synchronized boolean a(String data) {
            if (!a) {
                return false;
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(b, true);
                byte[] encodedData = data.getBytes("UTF-8");
                fos.write(encodedData);
                fos.flush();
                fos.close();
                d += encodedData.length;
            } catch (Throwable e) {
                a = false;
                return false;
            } finally {
                if (fos != null)
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
            }
            return true;
        }
    }
}
