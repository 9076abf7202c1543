/*
 * Shows a paged list of won awards under a title row and lets the user check rows to build a
 * selection. The selection can be sent out, through an activity started by the host activity, or
 * exchanged for coins through a dialog. A refresh reloads page 1 and clears the selection, and
 * load-more appends the next page while page is below totalPage. The adapter shares the items
 * list, so every change to it is followed by a notify call. Callbacks check getView() because a
 * response can arrive after the view is gone.
 */
package com.dorrono.clawcrane.award;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.libs.dorrono.refresh.LoadMoreRecyclerView;
import com.libs.dorrono.refresh.MagicRefreshLayout;
import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.activity.MagicBaseFragment;
import com.dorrono.clawcrane.adapter.AdapterData;
import com.dorrono.clawcrane.bean.AwardRecordBean;
import com.dorrono.clawcrane.bean.AwardRecordResponseBean;
import com.dorrono.clawcrane.bean.AwardTitleAdapterBean;
import com.dorrono.clawcrane.http.MagicApiRequest;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.MagicSession;
import com.dorrono.clawcrane.utils.Navigator;

import java.util.ArrayList;
import java.util.List;

public class AwardRecordFragment extends MagicBaseFragment implements
  LoadMoreRecyclerView.OnCheckMoreContentListener,
  MagicRefreshLayout.OnLoadingListener,
  AwardRecordAdapter.OnItemCheckListener {

  @BindView(R.id.awardRecordRefreshLayout)
  MagicRefreshLayout mRefreshLayout;
  @BindView(R.id.errorView)
  View mErrorLayout;
  @BindView(R.id.emptyView)
  View mEmptyLayout;
  @BindView(R.id.buttonLayout)
  View mButtonLayout;

  @BindView(R.id.exchange)
  Button mExchange;
  @BindView(R.id.sendOut)
  View mSendOut;

  /**
   * Given to the adapter by reference; when awards exist, index 0 holds the type-1 title entry.
   */
  private List<AdapterData> items = new ArrayList<>();
  private AwardRecordAdapter adapter;
  /**
   * The checked awards in the order they were checked; both actions receive this list, and it is
   * summed for the exchange label.
   */
  private ArrayList<AwardRecordBean> selectedAwards = new ArrayList<>();

  /**
   * page is the last page requested, starting at 1; totalPage is taken from each response.
   */
  private int page = 1;
  private int totalPage = 1;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.fragment_awardrecord);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ui.bindView(true);

    mRefreshLayout.setOnCheckMoreContentListener(this);
    mRefreshLayout.setOnLoadingListener(this);
    mRefreshLayout.setColorSchemeResources(R.color.refresh_loading_color, R.color.refresh_loading_color, R.color.refresh_loading_color);

    final LoadMoreRecyclerView recyclerView = mRefreshLayout.getLoadMoreRecyclerView();
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    adapter = new AwardRecordAdapter();
    adapter.setOnItemCheckListener(this);
    adapter.setItems(items);
    recyclerView.setAdapter(adapter);

    mRefreshLayout.startRefresh();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

  }

  @Override
  public void onDestroy() {
    super.onDestroy();

  }

  @Override
  public void onRefresh() {
    // The selection is reset before the request because the rows are rebuilt from new
    // SelectableAward objects.
    mSendOut.setEnabled(false);
    mExchange.setEnabled(false);
    selectedAwards.clear();
    updateExchangeText(0);
    page = 1;

    MagicApiRequest
      .newBuilder(AwardRecordResponseBean.class)
      .get(ApiUrls.AWARD)
      .addParam("page", String.format("%s", page))
      .setListener(bean -> {
        if (getView() != null) {
          // The list is cleared only on success, so a failed refresh leaves the old rows in the
          // adapter behind the error view.
          items.clear();
          mErrorLayout.setVisibility(View.GONE);
          totalPage = bean.getTotalPage();
          List<AwardRecordBean> awardList = bean.getList();

          if (awardList.isEmpty()) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mButtonLayout.setVisibility(View.GONE);
          } else {
            mEmptyLayout.setVisibility(View.GONE);
            mButtonLayout.setVisibility(View.VISIBLE);

            AwardTitleAdapterBean titleAdapterBean = new AwardTitleAdapterBean();
            // Falls back to a built-in rule text when the response gives none.
            titleAdapterBean.setTitle(
              TextUtils.isEmpty(bean.getExpirationRuleText()) ? "15天后未申请发货的奖品会自动兑换成魔力币" : bean.getExpirationRuleText());
            // Type 1 is used only for the title entry, and type 2 for award entries.
            AdapterData titleData = new AdapterData(1, titleAdapterBean);
            items.add(titleData);

            for (AwardRecordBean awardRecord : awardList) {
              SelectableAward selectableAward = new SelectableAward(awardRecord);
              AdapterData adapterData = new AdapterData(2, selectableAward);
              items.add(adapterData);
            }
          }

          adapter.notifyDataSetChanged();
        }
      })
      .setErrorListener(error -> {
        if (getView() != null) {
          // On error, the list controls give way to the error view, whose retry button starts the
          // refresh again.
          mButtonLayout.setVisibility(View.GONE);
          mEmptyLayout.setVisibility(View.GONE);
          mErrorLayout.setVisibility(View.VISIBLE);
        }
      })
      .setFinishListener(() -> {
        if (getView() != null) {
          mRefreshLayout.finishRefreshOrLoad();
        }
      })
      .enqueue();
  }

  @Override
  public boolean canContentLoadMore() {
    // At page 2 of 3 one more page may load; at page 3 of 3 loading stops.
    return page < totalPage;
  }

  @Override
  public void onLoadMore() {
    // The page is moved forward before the request is sent.
    page++;
    final int requestedPage = page;

    MagicApiRequest
      .newBuilder(AwardRecordResponseBean.class)
      .get(ApiUrls.AWARD)
      .addParam("page", String.format("%s", page))
      .setListener(bean -> {
        if (getView() != null) {
          mErrorLayout.setVisibility(View.GONE);
          totalPage = bean.getTotalPage();
          List<AwardRecordBean> awardList = bean.getList();

          if (!awardList.isEmpty()) {
            // The insert position is the old size: with a title and 10 awards (size 11), a page of
            // 10 is reported as inserted at 11 with count 10.
            int insertIndex = items.size();
            for (AwardRecordBean awardRecord : awardList) {
              SelectableAward selectableAward = new SelectableAward(awardRecord);
              AdapterData adapterData = new AdapterData(2, selectableAward);
              items.add(adapterData);
            }

            adapter.notifyItemRangeInserted(insertIndex, awardList.size());
          }
        }
      })
      .setErrorListener(error -> {
        // A failed page is requested again by the next load-more.
        if (page == requestedPage) {
          page--;
        }
      })
      .setFinishListener(() -> {
        if (getView() != null) {
          mRefreshLayout.finishRefreshOrLoad();
        }
      })
      .enqueue();
  }

  @Override
  public void onItemChecked(@NonNull AwardRecordAdapter.AwardRecordViewHolder holder, @NonNull AdapterData<SelectableAward> adapterData) {
    // Looks the entry up by equality on type and the wrapped SelectableAward; at -1 no row is
    // updated, but the selection set still changes.
    int index = items.indexOf(adapterData);
    SelectableAward selectableAward = adapterData.getData();
    // The new state is the inverse of the current one and is read before anything changes.
    boolean selectedStatus = !selectableAward.isSelected();

    if (index != -1) {
      SelectableAward changedAward = (SelectableAward) items.get(index).getData();
      changedAward.setSelected(selectedStatus);
      // Passing 0 as a payload requests a partial rebind of that row rather than a full rebind.
      adapter.notifyItemChanged(index, 0);
    }

    if (selectedStatus) {
      selectedAwards.add(selectableAward.getAward());
    } else {
      // Removal relies on AwardRecordBean equality and removes the first matching entry.
      selectedAwards.remove(selectableAward.getAward());
    }

    mExchange.setEnabled(selectedAwards.size() > 0);
    mSendOut.setEnabled(selectedAwards.size() > 0);

    // The total is recomputed from the whole selection each time; awards worth 30 and 50 give 80.
    int exchange = 0;

    for (AwardRecordBean awardRecord : selectedAwards) {
      exchange += awardRecord.getExchangeCoin();
    }

    updateExchangeText(exchange);
  }

  @OnClick(R.id.sendOut)
  void onSendOutClick() {
    if (getActivity() != null) {
      Intent intent = new Intent(getActivity(), SendOutActivity.class);
      Bundle bundle = new Bundle();
      bundle.putParcelableArrayList("sendout_award_list", selectedAwards);
      intent.putExtras(bundle);
      // Started from the activity rather than the fragment, so the result arrives in
      // AwardActivity.onActivityResult.
      getActivity().startActivityForResult(intent, 200);
    }
  }

  @OnClick(R.id.exchange)
  void onExchangeClick() {
    ExchangeDialog exchangeDialog = new ExchangeDialog();
    Bundle bundle = new Bundle();
    bundle.putParcelableArrayList("exchange_award_list", selectedAwards);
    exchangeDialog.setArguments(bundle);
    // The dialog's result comes back through onDialogResult with code 106.
    exchangeDialog.showForResult(this, Navigator.EXCHANGE_REQUEST_CODE);
  }

  @Override
  public void onDialogResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == Navigator.EXCHANGE_REQUEST_CODE) {
      if (resultCode == Activity.RESULT_OK) {
        // The exchanged coins reach the session's balance, as a shipping result does in
        // AwardActivity.
        MagicSession.getInstance().fetchCoin().done((error, coin) -> {
          if (error == null) {
            MagicSession.getInstance().updateCoin(coin);
          }
        });
        // A successful exchange reloads from page 1, which also clears the selection.
        onRefresh();
      }
    } else {
      super.onDialogResult(requestCode, resultCode, data);
    }
  }

  @OnClick(R.id.errorRetry)
  void onRetryClick() {
    mRefreshLayout.startRefresh();
  }

  private void updateExchangeText(int count) {
    // Zero gives the plain label; any other total is formatted into the label with %d.
    String text = count > 0 ? String.format("兑换%d魔力币", count) : "兑换魔力币";
    mExchange.setText(text);
  }
}
