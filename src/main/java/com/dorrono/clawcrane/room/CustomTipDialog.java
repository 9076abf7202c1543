/*
 * Shows a tip dialog with a title, a cover image, a message and an OK button. The dialog cannot be
 * cancelled; tapping OK dismisses it. CustomTipDialog_ViewBinding fills the four view fields and
 * routes OK taps to clickOk. The setters write straight into those views, so they work only after
 * binding; before that the fields are null.
 */
package com.dorrono.clawcrane.room;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.view.ResultRoundDialogFragment;

public class CustomTipDialog extends ResultRoundDialogFragment {
    @BindView(R.id.custom_tip_title)
    TextView mTitleView;
    @BindView(R.id.custom_tip_cover)
    ImageView mCoverView;
    @BindView(R.id.custom_tip_message)
    TextView mMessageView;
    @BindView(R.id.custom_tip_ok)
    TextView mOKView;

    /**
     * A public no-argument constructor lets the framework recreate the fragment after a
     * configuration change or process death.
     */
    public CustomTipDialog() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog attaches the returned view itself.
        return inflater.inflate(R.layout.dialog_custom_tip, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back presses and outside touches no longer close it, so the OK button's dismiss() is the
        // way out.
        setCancelable(false);
    }

    @OnClick(R.id.custom_tip_ok)
    void clickOk() {
        dismiss();
    }

    /**
     * Takes a string resource id; setTitle takes literal text instead.
     */
    public void setTitleRes(@StringRes int strId) {
        mTitleView.setText(strId);
    }

    public void setTitle(String text) {
        mTitleView.setText(text);
    }

    public void setMessageRes(@StringRes int msgId) {
        mMessageView.setText(msgId);
    }

    public void setMessage(String text) {
        mMessageView.setText(text);
    }

    public void setCoverRes(@DrawableRes int coverId) {
        mCoverView.setImageResource(coverId);
    }
}
