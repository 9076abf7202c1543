/*
 * Static helpers for screen metrics, cache files, package info, text formatting, connectivity and
 * images; the class holds no instances. The only shared state is the cached screen width and
 * height. initScreenSize fills it and the getters read it, so initScreenSize must run first or the
 * getters return 0. saveInviteImage reports through a Promise.Locker rather than a return value:
 * it resolves with the written file's path or rejects with the write error. The other failures are
 * caught and printed, and callers get a fallback value instead of an exception.
 */
package com.dorrono.clawcrane.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.galterix.utils.async.Promise;

public class AppUtils {
    // 2017-12-01
    public static final String DatePattern1 = "yyyy-MM-dd";
    // 20171201
    public static final String DatePattern2 = "yyyyMMdd";
    // 2017-12-01 12:12
    public static final String DatePattern3 = "yyyy-MM-dd HH:mm";
    /**
     * Set only by initScreenSize and stays 0 until that runs, as does screenHeight.
     */
    private static int screenWidth;
    private static int screenHeight;
    private static float density;

    /**
     * Caches the current display size in pixels; call again if the size can change, because the
     * getters never refresh it.
     */
    public static void initScreenSize(Context context) {
        Point displaySize = getDisplaySize(context);
        screenWidth = displaySize.x;
        screenHeight = displaySize.y;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Fills a new Point from the default display through WindowManager, so the values are pixels
     * as reported by Display.getSize.
     */
    public static Point getDisplaySize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        return point;
    }

    /**
     * Both branches use the same file name, so every call points at one file and a new picture
     * overwrites the previous one. External cache is preferred; internal cache is used when
     * storage isn't mounted or getExternalCacheDir returns null. Only the external directory is
     * created here when missing.
     */
    public static File getTempPictureFile(Context context) {
        if (isExternalStorageMounted()) {
            File dir = context.getExternalCacheDir();
            if (dir != null) {
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                return new File(dir, "user_avatar.jpg");
            }
        }

        return new File(context.getCacheDir(), "user_avatar.jpg");
    }

    /**
     * Only MEDIA_MOUNTED counts; a read-only mount reports MEDIA_MOUNTED_READ_ONLY and gives
     * false.
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Falls back to 1 when the package lookup throws, so callers always get a number.
     */
    public static int getVersionCode(Context ctx) {
        int versionCode = 1;
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Falls back to an empty string when the lookup throws.
     */
    public static String getVersionName(Context ctx) {
        String versionName = "";
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    // ======================= format ========================

    public static String formatDate(String pattern, long time) {
        // A new formatter per call means no SimpleDateFormat instance is shared, which matters
        // because that class is not thread-safe. Locale.US keeps digits and text independent of
        // the device language, while the time zone is still the device default.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        return format.format(new Date(time));

    }

    /**
     * Treats the value as hundredths and puts the decimal point two digits from the right, padding
     * short values with zeros: 5 gives 0.05, 42 gives 0.42, 0 gives 0.00, -1234 gives -12.34. The
     * sign is removed first and added back at the end, so the padding works on digits only.
     */
    public static String formatAmount(long money) {
        String txt = String.format("%s", money);
        boolean negative = false;
        if (txt.charAt(0) == '-') {
            negative = true;
            txt = txt.substring(1);
        }

        StringBuilder builder = new StringBuilder();
        if (txt.length() == 1) {
            builder.append("0.0").append(txt);
        } else if (txt.length() == 2) {
            builder.append("0.").append(txt);
        } else {
            builder.append(txt.substring(0, txt.length() - 2));
            builder.append(".");
            builder.append(txt.substring(txt.length() - 2));
        }
        String result = builder.toString();

        return negative == true ? "-" + result : result;
    }

    // true only for a connected mobile, mobile DUN or VPN network
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives false when the service is missing, there is no active network, or it is not
        // connected.
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return (info.getType() == ConnectivityManager.TYPE_MOBILE
                        || info.getType() == ConnectivityManager.TYPE_MOBILE_DUN
                        || info.getType() == ConnectivityManager.TYPE_VPN);
            }
        }
        return false;
    }

    /**
     * Drops the first character of the path (the leading '/') and splits the rest on '/', so
     * /room/42 gives [room, 42]. Trailing empty segments are dropped by split. Returns null for a
     * null Uri or an empty path.
     */
    public static
    @Nullable
    String[] getPathSegments(Uri data) {
        if (data == null) {
            return null;
        }
        String path = data.getPath();
        if (!TextUtils.isEmpty(path)) {
            return path.substring(1).split("/");
        }
        return null;
    }

    /**
     * Compresses the bitmap to JPEG at quality 60 in memory and then recycles it, so the caller
     * must not draw the bitmap afterwards. The bytes go to invite_local.jpg in the external cache,
     * or in the internal cache when external storage is unmounted or has no cache directory,
     * overwriting any earlier file.
     */
    public static void saveInviteImage(Context context, final Promise.Locker<String> locker, Bitmap inviteImage) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        inviteImage.compress(Bitmap.CompressFormat.JPEG, 60, outStream);
        inviteImage.recycle();

        File cacheDir;

        if (AppUtils.isExternalStorageMounted()) {
            cacheDir = context.getExternalCacheDir();
            if (cacheDir == null) {
                cacheDir = context.getCacheDir();
            }
        } else {
            cacheDir = context.getCacheDir();
        }


        // The result of mkdirs is not checked; if the directory still can't be used, the
        // FileOutputStream below throws and the locker is rejected.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        File output = new File(cacheDir, "invite_local.jpg");
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(output);
            outStream.writeTo(outputStream);
        } catch (Exception e) {
            e.printStackTrace();
            // On a write failure the locker is rejected and the path is not delivered.
            locker.reject(e);
            // The finally block still closes both streams before this return completes, and
            // resolve below is skipped.
            return;
        } finally {
            try {
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after a successful write, with both streams already closed.
        locker.resolve(output.getAbsolutePath());
    }

    /**
     * Decodes the named asset straight from the stream. On any exception it prints the trace and
     * falls through to return null, and BitmapFactory also yields null for undecodable data. The
     * stream is closed in finally on both paths, and close errors are ignored.
     */
    public static Bitmap loadAssetBitmap(Context context, String file_name) {
        Bitmap result = null;
        AssetManager manager = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = manager.open(file_name);
            return BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }

        return result;
    }

    /**
     * Asks ShareSDK's WeChat platform whether a valid client is installed; when none is, it shows
     * a short toast before returning false, so callers need no message of their own.
     */
    public static boolean checkWechatClient(Context context) {
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        boolean isValid = platform.isClientValid();
        if (!isValid) {
            Toast.makeText(context, "请安装微信客户端", Toast.LENGTH_SHORT).show();
        }

        return isValid;
    }


}
