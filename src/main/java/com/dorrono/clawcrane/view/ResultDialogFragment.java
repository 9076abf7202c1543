/*
 * Lets a dialog fragment return a result code and an optional Intent to whoever showed it.
 * showForResult records the receiver in one of two ways: as the target fragment with a request
 * code, or by storing the request code in the arguments under the activity's class name.
 * Subclasses call setResult or setResultCode while the dialog is open, and onDismiss passes the
 * stored values to the receiver's Callback. The code defaults to RESULT_CANCELED, so dismissing
 * without setting one reports a cancel.
 */
package com.dorrono.clawcrane.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

/**
 * 带有回调接口的DialogFragment
 */
public abstract class ResultDialogFragment extends BaseDialogFragment {

    private static final String TAG = ResultDialogFragment.class.getSimpleName();

    private Intent resultIntent;
    /**
     * 结果码
     */
    private int resultCode = Activity.RESULT_CANCELED;

    /**
     * 通过自定义Fragment作为回调分发点，弹出Fragment
     */
    public void showForResult(Fragment fragment, int requestCode) {
        setTargetFragment(fragment, requestCode);
        String tag = getClass().getName();
        FragmentManager fragmentManager = fragment.getFragmentManager();
        // The tag is the runtime class name, so the manager tracks this dialog under that name.
        show(fragmentManager, tag);
    }

    /**
     * 通过自定义Activity作为回调分发点，弹出Fragment
     */
    public void showForResult(AppCompatActivity activity, int requestCode) {
        Bundle arguments = getArguments();
        // Existing arguments are extended rather than replaced, so data a subclass put there
        // survives.
        if (arguments == null) {
            arguments = new Bundle();
        }
        // The key is the activity class name followed by "requestCode". deliverResult rebuilds the
        // key from getActivity, so the result reaches only the activity that showed the dialog.
        arguments.putInt(activity.getClass().getName() + "requestCode", requestCode);
        setArguments(arguments);
        String tag = getClass().getName();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        show(fragmentManager, tag);
    }

    protected void setResultCode(int resultCode) {
        // Passing null also clears any Intent stored earlier.
        setResult(resultCode, null);
    }

    protected void setResult(int resultCode, Intent intent) {
        this.resultCode = resultCode;
        this.resultIntent = intent;
    }

    private void deliverResult(int resultCode, Intent intent) {
        Callback callback = null;
        int requestCode = 0;
        Fragment targetFragment = getTargetFragment();
        // A target fragment that does not implement Callback gets nothing, and the activity is not
        // tried either, since that branch runs only when there is no target.
        if (targetFragment != null && targetFragment instanceof Callback) {
            callback = (Callback) targetFragment;
            requestCode = getTargetRequestCode();
        } else if (targetFragment == null) {
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof Callback) {
                callback = (Callback) activity;
                requestCode = getArguments().getInt(activity.getClass()
                        .getName() + "requestCode");
            }
        }
        if (callback != null) {
            callback.onDialogResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal and delivers whatever setResult last stored.
        deliverResult(resultCode, resultIntent);
    }

    public interface Callback {
        /**
         * handle dialog action result
         */
        void onDialogResult(int requestCode, int resultCode, Intent data);
    }
}
