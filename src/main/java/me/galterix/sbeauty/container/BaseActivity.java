/*
 * Gives activities a common base that records the window's status bar color, light-icon flag and
 * brightness, keeps them across recreation, and passes lifecycle, permission and activity-result
 * callbacks to a UIHelper. onCreate reads the current window values into fields and sets ui, which
 * every later callback needs. onSaveInstanceState writes the fields under the prefixed keys.
 * onRestoreInstanceState reads them back and falls back to the onCreate values for any missing
 * key. The nested ImmersiveState records the window and root view before immersive mode so the
 * change can be undone, and it is saved into the same bundle.
 */
package me.galterix.sbeauty.container;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import me.galterix.sbeauty.utils.StatusbarProxy;

/**
 * Base class for any Activity.
 */
public class BaseActivity extends AppCompatActivity implements UIWrapperBase {
    /**
     * Bundle keys for the saved fields. Each is written in onSaveInstanceState and read in
     * onRestoreInstanceState, so a renamed key loses previously saved state.
     */
    private static final String STATE_STATUSBAR_DARK_ICON = ":sbeauty:statusbar_dark_icon";
    private static final String STATE_STATUSBAR_COLOR = ":sbeauty:statusbar_color";
    private static final String STATE_BRIGHTNESS = ":sbeauty:brightness";
    private static final String STATE_IMMERSIVE_MODE = ":sbeauty:immersive_state";

    /**
     * Holds the state from before immersive mode plus the UI visibility flags used while
     * immersive. API 19 is required because FLAG_TRANSLUCENT_NAVIGATION and
     * SYSTEM_UI_FLAG_IMMERSIVE_STICKY first appear there.
     */
    @RequiresApi(19)
    static class ImmersiveState implements Parcelable {
        final int uiVisibilityFlagBeforeImmersive;
        final int translucentNavFlagBeforeImmersive;
        final boolean rootViewFitSystemWindowBeforeImmersive;
        /**
         * Zero means no immersive flags have been recorded yet, so enterImmersive computes them
         * itself.
         */
        int currUiVisibilityFlag;

        /**
         * Must run before enterImmersive changes the window. It needs a content view already set,
         * because getView() returns null otherwise.
         */
        ImmersiveState(BaseActivity baseActivity) {
            final Window win = baseActivity.getWindow();
            uiVisibilityFlagBeforeImmersive = StatusbarProxy.getSystemUiVisibility(win);
            // Masking keeps only the translucent-navigation bit, so the value is either 0 or
            // exactly that flag.
            translucentNavFlagBeforeImmersive = (win.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            rootViewFitSystemWindowBeforeImmersive = baseActivity.getView().getFitsSystemWindows();
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them, so changing one order
         * without the other corrupts restored state.
         */
        private ImmersiveState(Parcel in) {
            this.uiVisibilityFlagBeforeImmersive = in.readInt();
            this.translucentNavFlagBeforeImmersive = in.readInt();
            this.rootViewFitSystemWindowBeforeImmersive = in.readByte() != 0;
            this.currUiVisibilityFlag = in.readInt();
        }

        void enterImmersive(BaseActivity baseActivity) {
            final Window win = baseActivity.getWindow();
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            baseActivity.getView().setFitsSystemWindows(false);
        
            // After a restore or a changeImmersiveState call, the recorded flags are applied again
            // unchanged. On first entry the proxy sets immersive mode, and the flags it produced
            // are cached for the next entry.
            if (currUiVisibilityFlag != 0) {
                StatusbarProxy.setSystemUiVisibility(win, currUiVisibilityFlag);
            } else {
                StatusbarProxy.setImmersiveMode(win);
                currUiVisibilityFlag = StatusbarProxy.getSystemUiVisibility(win);
            }
        }
        
        void exitImmersive(BaseActivity baseActivity) {
            final Window win = baseActivity.getWindow();
            StatusbarProxy.setSystemUiVisibility(win, uiVisibilityFlagBeforeImmersive);
            // The mask limits the change to the translucent-navigation bit. A saved 0 clears it, a
            // saved flag sets it, and all other window flags stay as they are.
            win.setFlags(translucentNavFlagBeforeImmersive, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            baseActivity.getView().setFitsSystemWindows(rootViewFitSystemWindowBeforeImmersive);
        }

        boolean isInImmersive(BaseActivity baseActivity) {
            // Only the sticky bit is checked; the fullscreen and hide-navigation bits are ignored.
            return StatusbarProxy.hasSystemUiVisibility(baseActivity.getWindow(), View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        
        /**
         * Example: with FULLSCREEN and HIDE_NAVIGATION both set, calling with (false, true) clears
         * FULLSCREEN and keeps HIDE_NAVIGATION, and all other bits pass through. The result is
         * stored so enterImmersive can apply it again after recreation.
         */
        void changeImmersiveState(BaseActivity baseActivity, boolean statusFullscreen, boolean navHide) {
            final Window win = baseActivity.getWindow();
            int flag = StatusbarProxy.getSystemUiVisibility(win);

            if (statusFullscreen) {
                flag |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            } else {
                flag &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
            }

            if (navHide) {
                flag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            } else {
                flag &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }

            currUiVisibilityFlag = flag;
            StatusbarProxy.setSystemUiVisibility(win, flag);
        }

        public static final Creator<ImmersiveState> CREATOR = new Creator<ImmersiveState>() {
            @Override
            public ImmersiveState createFromParcel(Parcel in) {
                return new ImmersiveState(in);
            }

            @Override
            public ImmersiveState[] newArray(int size) {
                return new ImmersiveState[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.uiVisibilityFlagBeforeImmersive);
            dest.writeInt(this.translucentNavFlagBeforeImmersive);
            dest.writeByte((byte) (this.rootViewFitSystemWindowBeforeImmersive ? 1 : 0));
            dest.writeInt(this.currUiVisibilityFlag);
        }
    }

    protected UIHelper ui;
    boolean mStatusBarDarkIcon;
    float mBrightness;
    /**
     * Null unless some code creates it. onCreate resets it, and onRestoreInstanceState may bring
     * it back from the bundle.
     */
    ImmersiveState mImmersiveState;
    @ColorInt
    int mStatusBarColor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ui = UIHelper.get(this);
        // The light status bar flag exists only from API 23, so older devices always record false.
        mStatusBarDarkIcon = (Build.VERSION.SDK_INT >= 23 && StatusbarProxy.hasSystemUiVisibility(getWindow(), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
        mBrightness = getWindow().getAttributes().screenBrightness;
        // From API 21 the window reports the color directly. Before that an ARGB value is derived:
        // alpha 0x7f over black when FLAG_TRANSLUCENT_STATUS is set, opaque black otherwise.
        if (Build.VERSION.SDK_INT >= 21) {
            mStatusBarColor = getWindow().getStatusBarColor();
        } else if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
            mStatusBarColor = 0x7f << 24;
        } else {
            mStatusBarColor = 0xff << 24;
        }
        mImmersiveState = null;
    }

    @Override
    @CallSuper
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The fields are only restored here; nothing in this method applies them to the window.
        // The immersive state becomes null if none was saved.
        if (savedInstanceState != null) {
            mStatusBarDarkIcon = savedInstanceState.getBoolean(STATE_STATUSBAR_DARK_ICON, mStatusBarDarkIcon);
            mStatusBarColor = savedInstanceState.getInt(STATE_STATUSBAR_COLOR, mStatusBarColor);
            mBrightness = savedInstanceState.getFloat(STATE_BRIGHTNESS, mBrightness);
            mImmersiveState = savedInstanceState.getParcelable(STATE_IMMERSIVE_MODE);
        }
        ui.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    @CallSuper
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_STATUSBAR_DARK_ICON, mStatusBarDarkIcon);
        outState.putInt(STATE_STATUSBAR_COLOR, mStatusBarColor);
        outState.putFloat(STATE_BRIGHTNESS, mBrightness);
        outState.putParcelable(STATE_IMMERSIVE_MODE, mImmersiveState);
        ui.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ui.onRestart();
    }

    @Override
    @CallSuper
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ui.onConfigurationChanged(newConfig);
    }

    @Override
    @CallSuper
    public void onWindowFocusChanged(boolean hasFocus) {
        ui.onWindowFocusChanged(hasFocus);
    }

    @Override
    public UIHelper getUIHelper() {
        return ui;
    }

    @Override
    public View getView() {
        // Returns the first child of the framework's content frame, that is, the root given to
        // setContentView, or null before any content is set.
        ViewGroup contentView = findViewById(android.R.id.content);
        return contentView != null && contentView.getChildCount() > 0 ? contentView.getChildAt(0) : null;
    }

    @Override
    @CallSuper
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Requests from fragments carry their index in the upper 16 bits; only the activity's own go to ui
        if (((requestCode >> 16) & 0xffff) == 0) {
            ui.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            // Codes that came from fragments go to super so the support library can route them to
            // the requesting fragment.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    @CallSuper
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests from fragments carry their index in the upper 16 bits; only the activity's own go to ui
        if (requestCode >> 16 == 0) {
            ui.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
