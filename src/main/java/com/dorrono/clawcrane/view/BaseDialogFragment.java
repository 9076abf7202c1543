/*
 * Supplies shared behaviour for the app's dialog fragments. Before API 21, onStart makes the
 * dialog's title divider transparent. onViewCreated binds annotated views with ButterKnife and
 * keeps the Unbinder, which unbindViews later releases. Two helpers give subclasses their rounded
 * look: applyDialogBackground, called from onViewCreated, and configureWindow, called from onStart
 * after super.onStart, when the dialog window exists.
 */
package com.dorrono.clawcrane.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorrono.clawcrane.R;
import com.dorrono.libs.basiclib.DimensionUtils;

public class BaseDialogFragment extends DialogFragment {

    private Unbinder unbinder;

    @Override
    public void onStart() {
        // 去掉标题分割线
        if (Build.VERSION.SDK_INT < 21) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                // The divider is found by its framework resource name, and the null check covers a
                // dialog that has no such view.
                int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                View divider = dialog.findViewById(dividerId);
                if (divider != null) {
                    divider.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
        super.onStart();
    }

    @Override
    @CallSuper
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
    }

    protected void unbindViews() {
        // Must follow onViewCreated and run once per binding, because unbinder is null before the
        // bind and after this call.
        unbinder.unbind();
        unbinder = null;
    }

    protected void applyDialogBackground(View view) {
        view.setBackgroundResource(R.drawable.dialog_corner_bg);
        if (Build.VERSION.SDK_INT >= 21) {
            // Clipping to the outline makes child views follow the rounded background drawable;
            // below API 21 only the drawable is shown.
            view.setClipToOutline(true);
        }
    }

    protected void configureWindow() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            // A transparent window background lets the rounded drawable be the dialog's visible
            // shape.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Copying the current attributes keeps every field that is not overridden below.
            params.copyFrom(window.getAttributes());
            // Screen width minus the margin on each side; e.g. a 1080 px screen with a 48 px
            // margin gives 1080 - 96 = 984 px.
            params.width = DimensionUtils.getScreenWidth(getContext()) - getResources().getDimensionPixelOffset(R.dimen.dialog_fragment_margin) * 2;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }
}
