/*
 * Hosts two record fragments in one container, switching between them with hide and show, and
 * disables the tab text of whichever one is on screen. The award fragment is added at creation,
 * and the order fragment is added on its first selection. A successful result for request code 200
 * refreshes the coin balance and sets a flag. onResumeFragments reads that flag, shows and
 * refreshes the order list, and reloads the award list.
 */
package com.dorrono.clawcrane.award;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.activity.MagicBaseActivity;
import com.dorrono.clawcrane.http.MagicSession;

import me.galterix.utils.async.resolver.DoneResolver;

public class AwardActivity extends MagicBaseActivity {

  @BindView(R.id.awardRecord)
  TextView mAwardRecord;
  @BindView(R.id.orderRecord)
  TextView mOrderRecord;

  private AwardRecordFragment awardFragment;
  private OrderRecordFragment orderFragment;

  private FragmentManager fragmentManager;
  private boolean needRefresh = false;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_award);
    ui.bindView(true);

    toolbar.setVisibility(View.VISIBLE);
    titleView.setText("我的奖品");

    fragmentManager = getSupportFragmentManager();
    awardFragment = (AwardRecordFragment) fragmentManager.findFragmentByTag("award");
    orderFragment = (OrderRecordFragment) fragmentManager.findFragmentByTag("order");
    if (orderFragment == null) {
      orderFragment = new OrderRecordFragment();
    }
    // Only the award fragment is added here, unless restored; the order fragment stays unattached
    // until it is selected, which the isAdded checks below depend on.
    if (awardFragment == null) {
      awardFragment = new AwardRecordFragment();
      fragmentManager.beginTransaction().add(R.id.fragmentRootLayout, awardFragment, "award").commit();
    }
    // A restored order list keeps its tab selected.
    if (awardFragment.isHidden()) {
      mAwardRecord.setEnabled(true);
      mOrderRecord.setEnabled(false);
    }

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

  }

  @OnClick(R.id.awardRecord)
  void onAwardRecordClick() {
    // The transaction is skipped when the award list is already visible, but the tab states are
    // still set.
    if (awardFragment.isHidden()) {
      fragmentManager
        .beginTransaction()
        .hide(orderFragment)
        .show(awardFragment)
        .commit();
    }

    // A disabled view gets no clicks, so the active tab cannot be tapped again.
    mAwardRecord.setEnabled(false);
    mOrderRecord.setEnabled(true);
  }

  @OnClick(R.id.orderRecord)
  void onOrderRecordClick() {
    // The first selection adds the fragment to the container, and later selections only show it.
    if (!orderFragment.isAdded()) {
      fragmentManager
        .beginTransaction()
        .hide(awardFragment)
        .add(R.id.fragmentRootLayout, orderFragment, "order")
        .commit();
    } else {
      fragmentManager
        .beginTransaction()
        .hide(awardFragment)
        .show(orderFragment)
        .commit();
    }

    mAwardRecord.setEnabled(true);
    mOrderRecord.setEnabled(false);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // AwardRecordFragment starts SendOutActivity through this activity with code 200, so that
    // result arrives here.
    if (requestCode == 200) {
      switch (resultCode) {
        case RESULT_OK:
          // The balance is fetched asynchronously, and on error the stored coin value is left
          // unchanged.
          MagicSession.getInstance().fetchCoin().done(new DoneResolver<Long>() {
            @Override
            public void callback(Exception error, Long coin) {
              if (error == null) {
                MagicSession.getInstance().updateCoin(coin);
              }
            }
          });
          // The fragment switch is done later, in onResumeFragments, where fragment transactions
          // can be committed.
          needRefresh = true;
          break;
        case RESULT_CANCELED:
          needRefresh = false;
          break;
        default:
          break;
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  protected void onResumeFragments() {
    super.onResumeFragments();
    // The flag is cleared first, so one result triggers only one switch and refresh.
    if (needRefresh) {
      needRefresh = false;
      if (!orderFragment.isAdded()) {
        fragmentManager
          .beginTransaction()
          .hide(awardFragment)
          .add(R.id.fragmentRootLayout, orderFragment, "order")
          .commit();
      } else {
        fragmentManager
          .beginTransaction()
          .hide(awardFragment)
          .show(orderFragment)
          .commit();

        // An explicit refresh runs only when the order fragment was already added.
        orderFragment.onRefresh();
      }
      // The award list is always reloaded, which also resets its selection and exchange label.
      awardFragment.onRefresh();
      mAwardRecord.setEnabled(true);
      mOrderRecord.setEnabled(false);
    }
  }
}
