/*
 * A plain Dialog that shows the progress layout with ProgressDialogStyle, centred; callers just
 * create and show it.
 */
package com.dorrono.clawcrane.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;

import com.dorrono.clawcrane.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.ProgressDialogStyle);
        setContentView(R.layout.progress_dialog);
        getWindow().setGravity(Gravity.CENTER);
    }
}
