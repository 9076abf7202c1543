/*
 * Runs a two-step flow for shipping chosen awards: an address step, then an order confirmation
 * step, both shown as fragments in one container. onCreate reads the award list from the intent
 * extras and adds the address fragment without a back stack entry. When that fragment reports an
 * address, the confirmation fragment is added on the back stack with the awards and the address as
 * arguments. The back stack count sets the toolbar title, and the confirmation result becomes the
 * activity result before the activity finishes.
 */
package com.dorrono.clawcrane.award;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.activity.MagicBaseActivity;
import com.dorrono.clawcrane.bean.AwardRecordBean;
import com.dorrono.clawcrane.bean.UserAddressBean;
import com.dorrono.clawcrane.http.MagicSession;

import java.util.ArrayList;

import me.galterix.utils.async.resolver.DoneResolver;

public class SendOutActivity extends MagicBaseActivity implements FragmentManager.OnBackStackChangedListener,
        CheckOrderDetailFragment.OrderResultListener, EditUserAddressFragment.OnGetUserAddressSuccessListener{
    /**
     * Extras key for the ArrayList of AwardRecordBean; onCreate reads the extras and the list
     * without null checks, so callers must supply both.
     */
    public static final String SENDOUT_AWARD_LIST = "sendout_award_list";

    public static final int SENDOUT_RESULT = 200;

    private FragmentManager fragmentManager;

    /**
     * Copied from the intent so it can be passed on to the confirmation fragment.
     */
    private ArrayList<AwardRecordBean> awardList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendout);
        ui.bindView(true);
        toolbar.setVisibility(View.VISIBLE);
        titleView.setText("\u586b\u5199\u6536\u8d27\u5730\u5740");
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        ArrayList<AwardRecordBean> awardList = bundle.getParcelableArrayList(SENDOUT_AWARD_LIST);
        this.awardList.addAll(awardList);

        fragmentManager = getSupportFragmentManager();

        if (savedInstanceState == null) {
            EditUserAddressFragment fragment = new EditUserAddressFragment();
            // Added without addToBackStack, so the back stack count is 0 while the address step is the
            // only one shown.
            fragmentManager.beginTransaction().add(R.id.fragmentRootLayout, fragment).commit();
        }

        // Removed again in onDestroy.
        fragmentManager.addOnBackStackChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragmentManager.removeOnBackStackChangedListener(this);
    }

    @Override
    public void onGetUserAddressSuccess(@NonNull UserAddressBean userAddress) {
        CheckOrderDetailFragment fragment = new CheckOrderDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("awards", awardList);
        bundle.putParcelable("userAddress", userAddress);
        fragment.setArguments(bundle);
        // addToBackStack makes Back return to the address step and raises the count to 1, which
        // switches the title; add rather than replace keeps the address fragment underneath.
        getSupportFragmentManager().beginTransaction().addToBackStack(null).add(R.id.fragmentRootLayout, fragment).commit();
    }

    @Override
    public void onOrderResult(boolean isSuccess) {
        if (isSuccess) {
            // After a successful order the coin balance is fetched again and stored in the
            // session; the fetch is asynchronous and finish() does not wait for it.
            MagicSession.getInstance().fetchCoin().done(new DoneResolver() {
                @Override
                public void callback(Exception result, Object value) {
                    onUserIdDone(result, (Long) value);
                }

                public void onUserIdDone(Exception result, Long value) {
                    // The balance is stored only when no exception was reported.
                    if (result == null) {
                        MagicSession.getInstance().updateCoin(value.longValue());
                    }

                }
            });
        }

        // The result is set whatever happens with the coin fetch.
        setResult(isSuccess ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackStackChanged() {
        int count = fragmentManager.getBackStackEntryCount();
        // Count 0 shows the address title and 1 the confirmation title; any other count leaves the
        // title as it was.
        switch (count){
            case 0:
                titleView.setText("\u586b\u5199\u6536\u8d27\u5730\u5740");
                break;
            case 1:
                titleView.setText("\u786e\u8ba4\u8ba2\u5355\u4fe1\u606f");
                break;
        }
    }
}
