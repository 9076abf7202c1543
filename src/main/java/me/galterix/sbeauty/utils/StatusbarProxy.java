/*
 * Static helpers that change a window's status bar: its color and translucency, whether its icons
 * are dark, immersive mode and the decor view's system UI flags. setStatusBarColor chooses window
 * flags and a color by API level, and on API 21–22 also by isFlyme and isMiui.
 * setStatusBarDarkIcon tries vendor routes before the standard light-status-bar flag. It caches
 * the route that worked in ROUTE_TO_SET_STATUSBAR, a static field shared by every window, which
 * isMiui also reads and sets. isMiui fills the reflected field, method and flag value that the
 * XIAOMI_ROUTE branch uses.
 */
package me.galterix.sbeauty.utils;

import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.meizu.flyme.blur.drawable.BlurDrawable;
import com.meizu.flyme.reflect.ActionBarProxy;
import com.meizu.flyme.reflect.StatusBarProxy;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusbarProxy {

    private static final int DEFAULT_TRANSLUCENT_ALPHA = 34;

    private static final int DEFAULT_TRANSLUCENT_COLOR = 0xFF000000;

    private static final double DEFAULT_STATUS_BAR_COLOR_LUMINANCE
            = ColorUtils.calculateLuminance(DEFAULT_TRANSLUCENT_COLOR);

    private static final int SYSTEM_UI_LAYOUT_FLAGS = 1280;

    public static void requestDrawStatusBarBackground(Window window) {
        if(Build.VERSION.SDK_INT >= 21) {
            // Adds the flag only when it is missing, which skips a needless window attribute
            // update.
            if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) == 0) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }
    }

    /**
     * True only when every bit of the mask is set: mask 0x3 against visibility 0x1 gives false.
     */
    public static boolean hasSystemUiVisibility(Window window, int systemUiVisibility) {
        return (getSystemUiVisibility(window) & systemUiVisibility) == systemUiVisibility;
    }

    public static void addSystemUiVisibility(Window window, int systemUiVisibility) {
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | systemUiVisibility);
    }

    public static void removeSystemUiVisibility(Window window, int systemUiVisibility) {
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~systemUiVisibility);
    }

    public static void setSystemUiVisibility(Window window, int systemUiVisibility) {
        window.getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    public static int getSystemUiVisibility(Window window) {
        return window.getDecorView().getSystemUiVisibility();
    }

    public static void setStatusBarColor(Window window, @ColorInt int color) {
        // Alpha is the top byte. 0x80FF0000 gives 128, which counts as translucent, and alpha 0
        // counts as fully transparent.
        int alpha = (color >> 24) & 0xFF;
        boolean translucent = (alpha < 255);
        boolean transparent = (alpha == 0);
        if(transparent) {
            color = Color.TRANSPARENT;
        }
        if(Build.VERSION.SDK_INT >= 21) {
            // API level picks the approach from here. 23+ sets the color as given and 21–22 may
            // adjust it. 19–20 can only toggle FLAG_TRANSLUCENT_STATUS and ignore the color, and
            // older versions change nothing.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            StatusbarProxy.requestDrawStatusBarBackground(window);
            if(Build.VERSION.SDK_INT >= 23) {
                window.setStatusBarColor(color);
                if(translucent) {
                    StatusbarProxy.addSystemUiVisibility(window, SYSTEM_UI_LAYOUT_FLAGS);
                } else {
                    StatusbarProxy.removeSystemUiVisibility(window, SYSTEM_UI_LAYOUT_FLAGS);
                }
            } else if(Build.VERSION.SDK_INT >= 21) {
                if(translucent) {
                    StatusbarProxy.addSystemUiVisibility(window, SYSTEM_UI_LAYOUT_FLAGS);
                    if(isFlyme(window) || isMiui(window)) {
                        window.setStatusBarColor(color);
                    } else {
                        // Raises the alpha to at least DEFAULT_TRANSLUCENT_ALPHA and keeps the
                        // RGB, so 0x10FFFFFF becomes 0x22FFFFFF.
                        if(Color.alpha(color) < DEFAULT_TRANSLUCENT_ALPHA) {
                            color = DEFAULT_TRANSLUCENT_ALPHA << 24 | (0x00FFFFFF & color);
                        }
                        // A color whose luminance is below that of DEFAULT_TRANSLUCENT_COLOR is
                        // replaced by that opaque color.
                        if(ColorUtils.calculateLuminance(color) < DEFAULT_STATUS_BAR_COLOR_LUMINANCE) {
                            window.setStatusBarColor(DEFAULT_TRANSLUCENT_COLOR);
                        } else {
                            window.setStatusBarColor(color);
                        }
                    }
                } else {
                    StatusbarProxy.removeSystemUiVisibility(window, SYSTEM_UI_LAYOUT_FLAGS);
                    window.setStatusBarColor(color);
                }
            }
        } else if(Build.VERSION.SDK_INT >= 19) {
            if(translucent) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    private static final int NO_ROUTE = -1;

    private static final int UNKNOWN_ROUTE = 0;

    /**
     * @see StatusbarProxy#setStatusBarDarkIcon(Window, boolean)
     */
    private static final int STANDARD_ROUTE = 1;

    /**
     * Flyme or smartbar device.
     *
     * @see StatusbarProxy#setStatusBarDarkIcon(Window, boolean)
     */
    private static final int MEIZU_ROUTE = 2;

    /**
     * @see StatusbarProxy#setStatusBarDarkIcon(Window, boolean)
     */
    private static final int XIAOMI_ROUTE = 3;

    /**
     * Cached result of route detection, starting at UNKNOWN_ROUTE. Once it holds another route,
     * the earlier checks in setStatusBarDarkIcon and isMiui are skipped.
     */
    private static int ROUTE_TO_SET_STATUSBAR = UNKNOWN_ROUTE;

    public static void setStatusBarDarkIcon(Window window, boolean dark) {
        View decorView = window.getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        // The cases fall through, trying MEIZU_ROUTE, XIAOMI_ROUTE and STANDARD_ROUTE in that
        // order, and a failed check drops to the next. The MEIZU_ROUTE check reruns on every call
        // while the route is UNKNOWN_ROUTE or MEIZU_ROUTE. When nothing applies, the route becomes
        // NO_ROUTE and later calls do nothing.
        switch(ROUTE_TO_SET_STATUSBAR) {
            case UNKNOWN_ROUTE:
            case MEIZU_ROUTE:
            if(ActionBarProxy.hasSmartBar() || isFlyme(window)) {
                StatusBarProxy.setStatusBarDarkIcon(window, dark);
                ROUTE_TO_SET_STATUSBAR = MEIZU_ROUTE;
                break;
            }
            case XIAOMI_ROUTE:
            // On first use isMiui records XIAOMI_ROUTE itself when its reflection succeeds. The
            // mask argument is always sDarkModeFlag, so passing 0 clears only that flag, and an
            // invoke failure is only printed.
            if(isMiui(window)) {
                try {
                    sSetExtraFlags.invoke(window, dark ? sDarkModeFlag : 0, sDarkModeFlag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On API 23+ the standard light-status-bar flag is toggled along with the extra
                // flag.
                if(Build.VERSION.SDK_INT >= 23) {
                    standard(dark, decorView, systemUiVisibility);
                }
                break;
            }
            case STANDARD_ROUTE:
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older versions fall to
            // NO_ROUTE.
            if(Build.VERSION.SDK_INT >= 23) {
                standard(dark, decorView, systemUiVisibility);
                ROUTE_TO_SET_STATUSBAR = STANDARD_ROUTE;
                break;
            }
            case NO_ROUTE:
            default:
            ROUTE_TO_SET_STATUSBAR = NO_ROUTE;
            break;
        }
    }

    /**
     * dark sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and false clears it, keeping every other bit of
     * the visibility read before the call.
     */
    private static void standard(boolean dark, View decorView, int systemUiVisibility) {
        if (dark) {
            decorView.setSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decorView.setSystemUiVisibility(systemUiVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * ORs the flags into the current ones rather than replacing them; removeSystemUiVisibility
     * with the same mask undoes it.
     */
    public static void setImmersiveMode(Window window) {
        addSystemUiVisibility(window,
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public static boolean isFlyme(Window window) {
        // Ignores the window and reports only whether BlurDrawable found its blur method.
        return BlurDrawable.sDrawBlurRectMethod != null;
    }

    public static boolean isMiui(Window window) {
        // Only UNKNOWN_ROUTE runs detection. XIAOMI_ROUTE answers true from the cache, and any
        // other settled route answers false without checking.
        switch(ROUTE_TO_SET_STATUSBAR) {
            case UNKNOWN_ROUTE:
            Class clazz = window.getClass();
            try {
                // Any reflection failure, such as a missing class, returns false and leaves the
                // route at UNKNOWN_ROUTE, so detection runs again on the next call.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                if(sEXTRA_FLAG_STATUS_BAR_DARK_MODE == null) {
                    sEXTRA_FLAG_STATUS_BAR_DARK_MODE = layoutParams
                            .getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                    sEXTRA_FLAG_STATUS_BAR_DARK_MODE.setAccessible(true);
                }
                if(sEXTRA_FLAG_STATUS_BAR_DARK_MODE != null) {
                    // The field is static, so the object passed to getInt is ignored.
                    sDarkModeFlag = sEXTRA_FLAG_STATUS_BAR_DARK_MODE.getInt(layoutParams);
                    if(sSetExtraFlags == null) {
                        sSetExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                        sSetExtraFlags.setAccessible(true);
                    }
                    if(sSetExtraFlags != null) {
                        ROUTE_TO_SET_STATUSBAR = XIAOMI_ROUTE;
                        return true;
                    }
                }
                return false;
            } catch (Exception e) {
                return false;
            }
            case XIAOMI_ROUTE:
            return true;
            default:
            return false;
        }
    }

    /**
     * Reflection results kept across calls; sDarkModeFlag is the flag value passed as the mask to
     * setExtraFlags.
     */
    private static Field sEXTRA_FLAG_STATUS_BAR_DARK_MODE;

    private static Method sSetExtraFlags;

    private static int sDarkModeFlag;
}
