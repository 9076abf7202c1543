/*
 * Lets the user submit an invitation code and switches between an entry layout and an
 * already-invited layout. The invited state can arrive before the view exists. In that case
 * setInvitedState stores it in a field that onViewCreated applies; once the view exists, it flips
 * the two layouts directly. Submitting posts the code, and on success shows the invited layout and
 * refreshes the session's coin count. Every network callback checks getView(), so nothing touches
 * views after they are gone.
 */
package com.dorrono.clawcrane.invitationcode;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.activity.MagicBaseFragment;
import com.dorrono.clawcrane.bean.BaseResult;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.ErrorUtil;
import com.dorrono.clawcrane.http.MagicApiRequest;
import com.dorrono.clawcrane.http.MagicSession;
import com.dorrono.clawcrane.view.LoadingDialog;

import me.galterix.utils.async.resolver.DoneResolver;

public class InputInvitationCodeFragment extends MagicBaseFragment {

    @BindView(R.id.inviteLayout)
    View mInviteLayout;
    @BindView(R.id.invitedLayout)
    View mInvitedLayout;

    @BindView(R.id.inputInvitationCode)
    EditText mInputEditText;

    /**
     * Created only when the fragment already has an activity in onCreate, so every use checks it
     * for null.
     */
    private LoadingDialog loadingDialog;

    /**
     * Kept current with the latest invited state and read only in onViewCreated.
     */
    private boolean invited = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_input_invitation);
        if (getActivity() != null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setCancelable(false);
        }
    }

    /**
     * Called from the activity's status request, which may finish before this fragment has been
     * added; then the value waits in invited.
     */
    public void setInvitedState(boolean isInvited) {
        if (getView() == null) {
            invited = isInvited;
        } else {
            invited = isInvited;
            if (isInvited) {
                mInvitedLayout.setVisibility(View.VISIBLE);
                mInviteLayout.setVisibility(View.GONE);
            } else {
                mInvitedLayout.setVisibility(View.GONE);
                mInviteLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ui.bindView(true);

        if (invited) {
            mInvitedLayout.setVisibility(View.VISIBLE);
            mInviteLayout.setVisibility(View.GONE);
        } else {
            mInvitedLayout.setVisibility(View.GONE);
            mInviteLayout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.submit)
    void onSubmitClick() {
        // Only an empty string is rejected; a code made of spaces is still sent exactly as typed.
        if (TextUtils.isEmpty(mInputEditText.getText().toString())) {
            showToast("请输入邀请码");
        } else {
            if (loadingDialog != null) loadingDialog.show();
            MagicApiRequest.request(BaseResult.class).post(ApiUrls.USE_INVITATIONCODE)
                    .addParam("code", mInputEditText.getText().toString())
                    .setListener(result -> {
                        if (getView() != null) {
                            if (result.isSuccess()) {
                                invited = true;
                                mInvitedLayout.setVisibility(View.VISIBLE);
                                mInviteLayout.setVisibility(View.GONE);
                                // The coin balance changes once a code is used, so it is fetched
                                // again; an exception from the fetch leaves the stored count
                                // unchanged.
                                MagicSession.getInstance().fetchCoin()
                                        .done(new DoneResolver<Long>() {
                                            @Override
                                            public void callback(Exception e, Long result) {
                                                updateCoinIfSuccess(e, result);
                                            }

                                            public void updateCoinIfSuccess(Exception e, Long coinCount) {
                                                if (e == null) MagicSession.getInstance().updateCoin(coinCount);
                                            }
                                        });
                            }
                            showToast(result.getMessage());
                        }
                    })
                    .setErrorListener(e -> {
                        if (getView() != null) showToast(ErrorUtil.getErrorMessage(e));
                    })
                    .setFinishListener(() -> {
                        // Skipped when the view is gone; onDestroyView has already dismissed the
                        // dialog then.
                        if (getView() != null && loadingDialog != null) loadingDialog.dismiss();
                    })
                    .enqueue();
        }
    }

    @Override
    public void onDestroyView() {
        if (loadingDialog != null) loadingDialog.dismiss();
        super.onDestroyView();
    }

}
