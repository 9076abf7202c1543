/*
 * Hosts the invitation screen as two tabs, each backed by one fragment. The own-code fragment is
 * added at once. The code-entry fragment is added on its first tab click and afterwards only shown
 * or hidden. A request at start asks whether the user already used a code and hands the answer to
 * the entry fragment, which keeps it until its view exists. Each tab button is disabled while its
 * tab is showing.
 */
package com.dorrono.clawcrane.invitationcode;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.activity.MagicBaseActivity;
import com.dorrono.clawcrane.bean.BaseResult;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.MagicApiRequest;

public class InvitationCodeActivity extends MagicBaseActivity {

    private MyInvitationCodeFragment myInvitationFragment;
    private InputInvitationCodeFragment inputInvitationFragment;

    private static final String TAG_MY_INVITATION = "myInvitation";
    private static final String TAG_INPUT_INVITATION = "inputInvitation";

    private FragmentManager fragmentManager;

    @BindView(R.id.myInvitation)
    TextView mMyInvitation;
    @BindView(R.id.inputInvitation)
    TextView mInputInvitation;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_code);
        ui.bindView(true);
        toolbar.setVisibility(View.VISIBLE);
        titleView.setText("邀请码");

        fragmentManager = getSupportFragmentManager();

        myInvitationFragment = (MyInvitationCodeFragment) fragmentManager.findFragmentByTag(TAG_MY_INVITATION);
        inputInvitationFragment = (InputInvitationCodeFragment) fragmentManager.findFragmentByTag(TAG_INPUT_INVITATION);
        if (inputInvitationFragment == null) {
            inputInvitationFragment = new InputInvitationCodeFragment();
        }

        if (myInvitationFragment == null) {
            myInvitationFragment = new MyInvitationCodeFragment();
            fragmentManager.beginTransaction().add(R.id.fragmentRootLayout, myInvitationFragment, TAG_MY_INVITATION).commit();
        }
        // A restored entry page keeps its tab selected.
        if (myInvitationFragment.isHidden()) {
            mMyInvitation.setEnabled(true);
            mInputInvitation.setEnabled(false);
        }
        // 检查是否使用过邀请码，如果使用过就隐藏页面，并显示使用过的页面。
        MagicApiRequest.request(BaseResult.class).get(ApiUrls.IS_USED_INVITATIONCODE).setListener(baseResult -> {
            if (!InvitationCodeActivity.this.isFinishing()) {
                if (inputInvitationFragment != null) {
                    // isSuccess() of the reply is taken as the invited state; the fragment may not
                    // be added yet, and then it stores the value.
                    inputInvitationFragment.setInvitedState(baseResult.isSuccess());
                }
            }
        }).enqueue();
    }

    @OnClick(R.id.myInvitation)
    void onMyInvitationClick() {
        // My fragment is hidden only by onInputInvitationClick, which has added the entry fragment
        // by then, so the hide below always targets an added fragment.
        if (myInvitationFragment.isHidden()) {
            fragmentManager.beginTransaction().hide(inputInvitationFragment).show(myInvitationFragment).commit();
        }
        mMyInvitation.setEnabled(false);
        mInputInvitation.setEnabled(true);
        // Closes the keyboard that the entry fragment's text field may have opened.
        ui.hideInputMethod();
    }

    @OnClick(R.id.inputInvitation)
    void onInputInvitationClick() {
        // A fragment cannot be added twice, so the first click adds it and later clicks only show
        // it.
        if (!inputInvitationFragment.isAdded()) {
            fragmentManager.beginTransaction().hide(myInvitationFragment)
                    .add(R.id.fragmentRootLayout, inputInvitationFragment, TAG_INPUT_INVITATION).commit();
        } else {
            fragmentManager.beginTransaction().hide(myInvitationFragment)
                    .show(inputInvitationFragment).commit();
        }
        mMyInvitation.setEnabled(true);
        mInputInvitation.setEnabled(false);
    }

}
