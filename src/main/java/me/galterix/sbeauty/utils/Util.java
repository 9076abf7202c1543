/*
 * Static helpers for collection copies, lifecycle checks, permissions, network state, system
 * settings, a stored install identifier, dp and pixel conversion, motion action names, and screen
 * and navigation bar sizes. Most methods stand alone. getIId builds on hasPermission and
 * filterZeroOrEmptyString, dip2px delegates to getDimensionPixelSize, and getNavigationBarSize
 * compares getAppUsableScreenSize with getRealScreenSize. Some branch on API level and use
 * reflection for older platforms, caching the methods they look up in static fields.
 */
package me.galterix.sbeauty.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.google.android.gms.iid.InstanceID;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

@SuppressWarnings("unused")
public class Util {

    /**
     * Returns a new ArrayList of the elements in the collection's iteration order, so later
     * additions or removals on either side leave the other unchanged.
     */
    public static <T> List<T> getSnapshot(Collection<T> list) {
        List<T> newList = new ArrayList<>(list.size());
        newList.addAll(list);
        return newList;
    }

    /**
     * Elements of list come first, then those of other; duplicates are kept.
     */
    public static <T> List<T> concat(Collection<T> list, Collection<T> other) {
        List<T> newList = getSnapshot(list);
        newList.addAll(other);
        return newList;
    }

    public static void assertNotDestroyed(Activity activity) {
        // isDestroyed exists only from API 17, so older versions pass without a check.
        if(Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            throw new IllegalArgumentException("activity destroyed");
        }
    }

    public static void assertFragmentAttached(Fragment fragment) {
        // A null getActivity() is the test for being detached.
        if (fragment.getActivity() == null) {
            throw new IllegalArgumentException("fragment detached");
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isConnected(Context context) {
        boolean ret = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // A null active network, as with no connection at all, counts as disconnected.
            ret = ni != null && ni.isConnected();
        }
        return ret;
    }

    public static boolean isScreenAutoRotated(Context context) {
        // A missing setting reads as 0, which reports auto-rotation as off.
        int rotate = Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
        return rotate == 1;
    }

    public static float getSystemBrightness(Context context, float defaultBrightness) {
        // Raw brightness 0–255 maps onto 0–1, so 128 gives about 0.502. A missing setting reads as
        // -1 and returns defaultBrightness unchanged.
        int brightness = Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, -1);
        if(brightness != -1) {
            defaultBrightness = brightness / 255f;
        }
        return defaultBrightness;
    }

    public static int getNetworkType(Context context) {
        // -1 when there is no connectivity service or no active network; otherwise the active
        // network's ConnectivityManager TYPE_ constant.
        int networkType = -1;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if(ni != null) {
                networkType = ni.getType();
            }
        }
        return networkType;
    }

    private static final String IID_PREF = "iid_pref";
    private static final String IID_PREF_NAME = "iid";

    /**
     * Returns the stored id if there is one; otherwise it derives one, strips hyphens and stores
     * it, so later calls return the same value until app data is cleared. Sources in order: the
     * TelephonyManager device id (only with READ_PHONE_STATE), a name-based UUID of ANDROID_ID
     * plus build fields, the InstanceID id, then a random UUID.
     */
    public static String getIId(Context context) {
        SharedPreferences pref = context.getSharedPreferences(IID_PREF, Context.MODE_PRIVATE);
        String iid = pref.getString(IID_PREF_NAME, null);
        if(TextUtils.isEmpty(iid)) {
            InstanceID instanceID = InstanceID.getInstance(context);
            String id = null;
            TelephonyManager tm = null;
            if(hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if(tm != null) {
                    // An empty or all-zero device id is treated as missing, so the next source is
                    // tried.
                    id = filterZeroOrEmptyString(tm.getDeviceId());
                }
            }
            if(TextUtils.isEmpty(id)) {
                String androidId = filterZeroOrEmptyString(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                // A missing ANDROID_ID and the one value listed here are both skipped. Otherwise
                // the brand, product, device, build id and incremental version are appended before
                // hashing.
                if(!"9774d56d682e549c".equals(androidId) && androidId != null) {
                    String info = Build.BRAND + '/' + Build.PRODUCT + '/' + Build.DEVICE
                            + '/' + Build.ID + '/' + Build.VERSION.INCREMENTAL;
                    // nameUUIDFromBytes makes a type 3 UUID, so the same input always gives the
                    // same id.
                    id = UUID.nameUUIDFromBytes((androidId + info).getBytes()).toString();
                }
            }
            if(TextUtils.isEmpty(id)) {
                id = instanceID.getId();
                if(TextUtils.isEmpty(id)) {
                    id = UUID.randomUUID().toString();
                }
            }
            // A 36-character UUID becomes 32 characters; a device id with no hyphens is stored as
            // is.
            iid = id.replaceAll("-","");
            pref.edit().putString(IID_PREF_NAME, iid).apply();
        }
        return iid;
    }

    /**
     * Opens this app's page in system settings. FLAG_ACTIVITY_NEW_TASK lets a non-activity context
     * start it, and a missing settings activity only prints the stack trace.
     */
    public static void startApplicationDetailedSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static String filterZeroOrEmptyString(String attribute) {
        // Null, "" and all-zero strings such as "000" become null; "0a0" and "10" pass through
        // unchanged.
        if(TextUtils.isEmpty(attribute)) {
            attribute = null;
        } else if(attribute.matches("^0+$")) {
            attribute = null;
        }
        return attribute;
    }


    public static float px2dip(Context context, int pixels) {
        float screenDensity = context.getResources().getDisplayMetrics().density;
        // Divides by density: 30 px at density 3.0 gives 10.0 dp.
        return pixels / screenDensity;
    }

    public static int dip2px(Context context, float dipValue) {
        return getDimensionPixelSize(context, dipValue);
    }

    public static float getDimension(Context context, float dipValue) {
        float screenDensity = context.getResources().getDisplayMetrics().density;
        return dipValue * screenDensity;
    }

    public static int getDimensionPixelOffset(Context context, float dipValue) {
        float screenDensity = context.getResources().getDisplayMetrics().density;
        // The cast truncates toward zero: 10 dp at density 2.75 is 27.5, returned as 27.
        return (int) (dipValue * screenDensity);
    }

    public static int getDimensionPixelSize(Context context, float dipValue) {
        float screenDensity = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before the cast to round half up for positive values: 10 dp at density 2.75
        // gives 27.5 + 0.5, returned as 28.
        return (int) (dipValue * screenDensity + 0.5f);
    }

    public static String getMotionActionName(int action) {
        String name;
        // actionToString is used only from API 19; older versions map the known codes by hand.
        if(Build.VERSION.SDK_INT >= 19) {
            name = MotionEvent.actionToString(action);
        } else {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    name = "ACTION_DOWN";
                    break;
                case MotionEvent.ACTION_UP:
                    name = "ACTION_UP";
                    break;
                case MotionEvent.ACTION_CANCEL:
                    name = "ACTION_CANCEL";
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                    name = "ACTION_OUTSIDE";
                    break;
                case MotionEvent.ACTION_MOVE:
                    name = "ACTION_MOVE";
                    break;
                case MotionEvent.ACTION_HOVER_MOVE:
                    name = "ACTION_HOVER_MOVE";
                    break;
                case MotionEvent.ACTION_SCROLL:
                    name = "ACTION_SCROLL";
                    break;
                case MotionEvent.ACTION_HOVER_ENTER:
                    name = "ACTION_HOVER_ENTER";
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    name = "ACTION_HOVER_EXIT";
                    break;
                case MotionEvent.ACTION_BUTTON_PRESS:
                    name = "ACTION_BUTTON_PRESS";
                    break;
                case MotionEvent.ACTION_BUTTON_RELEASE:
                    name = "ACTION_BUTTON_RELEASE";
                    break;
                default: {
                    // The pointer index sits in bits 8–15. 0x0105 gives index 1 and masked action
                    // ACTION_POINTER_DOWN, named "ACTION_POINTER_DOWN(1)"; other codes become
                    // their decimal value.
                    int index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_POINTER_DOWN:
                            name = "ACTION_POINTER_DOWN(" + index + ")";
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            name = "ACTION_POINTER_UP(" + index + ")";
                            break;
                        default:
                            name = Integer.toString(action);
                            break;
                    }
                    break;
                }
            }
        }
        return name;
    }

    public static int getNavigationBarHeight(Context context) {
        return getNavigationBarSize(context).y;
    }

    /**
     * The bar is the gap between real and usable size. A narrower usable width means a side bar
     * and returns (width gap, usable height), and getNavigationBarHeight then gets the full usable
     * height. Real 1080x1920 with usable 1080x1794 gives (1080, 126). No gap gives (0, 0).
     */
    public static Point getNavigationBarSize(Context context) {
        Point appUsableSize = getAppUsableScreenSize(context);
        Point realScreenSize = getRealScreenSize(context);

        if (appUsableSize.x < realScreenSize.x) {
            return new Point(realScreenSize.x - appUsableSize.x, appUsableSize.y);
        }

        if (appUsableSize.y < realScreenSize.y) {
            return new Point(appUsableSize.x, realScreenSize.y - appUsableSize.y);
        }

        return new Point();
    }

    public static Point getAppUsableScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        // getSize reports the area available to the app, which can leave out system decoration
        // such as the navigation bar.
        display.getSize(size);
        return size;
    }

    @SuppressLint("ObsoleteSdkInt")
    public static Point getRealScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();

        // API 17+ uses getRealSize, and 14–16 call getRawWidth and getRawHeight by reflection.
        // Older versions, or a failed reflection call, leave that dimension at 0.
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(size);
        } else if (Build.VERSION.SDK_INT >= 14) {
            try {
                if(sGetRawWidth == null) {
                    sGetRawWidth = Display.class.getMethod("getRawWidth");
                }
                if(sGetRawHeight == null) {
                    sGetRawHeight = Display.class.getMethod("getRawHeight");
                }
                if(sGetRawWidth != null) {
                    size.x = (Integer) sGetRawWidth.invoke(display);
                }
                if(sGetRawHeight != null) {
                    size.y = (Integer) sGetRawHeight.invoke(display);
                }
            } catch (Exception ignored) {
            }
        }
        return size;
    }

    /**
     * Reflected methods are looked up on first use and reused on later calls.
     */
    private static Method sGetRawHeight;

    private static Method sGetRawWidth;

}
