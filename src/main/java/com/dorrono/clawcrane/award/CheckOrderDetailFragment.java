/*
 * Shows an order confirmation for shipping won awards. The delivery address from the arguments is
 * listed first, followed by the awards merged by goods id, each with a count. Once the view exists
 * the fragment fetches the postage price. The pay button only places the order after that price
 * has arrived and the session balance covers it. The order request sends the address fields and
 * every award record id, and its outcome goes to the host activity through OrderResultListener
 * when the host implements it.
 */
package com.dorrono.clawcrane.award;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.databinding.AccountDataBinding;
import com.dorrono.clawcrane.activity.MagicBaseFragment;
import com.dorrono.clawcrane.adapter.AdapterData;
import com.dorrono.clawcrane.bean.AwardAdapterBean;
import com.dorrono.clawcrane.bean.AwardRecordBean;
import com.dorrono.clawcrane.bean.BaseResult;
import com.dorrono.clawcrane.bean.PriceResponseBean;
import com.dorrono.clawcrane.bean.UserAddressBean;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.MagicApiRequest;
import com.dorrono.clawcrane.http.MagicSession;
import com.dorrono.clawcrane.utils.Navigator;
import com.dorrono.clawcrane.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckOrderDetailFragment extends MagicBaseFragment {
    /**
     * Argument keys read in onCreate: callers put a UserAddressBean under USER_ADDRESS and a list
     * of AwardRecordBean under AWARDS.
     */
    public static final String AWARDS = "awards";
    public static final String USER_ADDRESS = "userAddress";
    private UserAddressBean userAddress;
    private ArrayList<AwardRecordBean> awards;
    @BindView(R.id.checkOrderDetailRefreshLayout)
    RecyclerView mRecyclerView;
    @BindView(R.id.freight)
    TextView mFreight;
    @BindView(R.id.account)
    TextView mAccount;

    /**
     * Rows for the RecyclerView, built once in onCreate: the address first, then one row per
     * distinct goods id.
     */
    private ArrayList<AdapterData> adapterItems = new ArrayList<>();
    /**
     * Postage in coins. -1 means the price request has not yet succeeded, and onPayClick checks
     * for it before letting the user pay.
     */
    private long postage = -1;

    /**
     * Set in onAttach only when the host context implements OrderResultListener, so it may stay
     * null.
     */
    private OrderResultListener resultListener;
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_check_order_detail);
        Bundle arguments = getArguments();
        userAddress = arguments.getParcelable(USER_ADDRESS);
        // The address is added before any award, so it is always the first row.
        AdapterData<UserAddressBean> addressItem = new AdapterData<>(
                1, userAddress);
        adapterItems.add(addressItem);
        awards = arguments.getParcelableArrayList(AWARDS);
        // Awards with the same goods id are merged into one item with a count
        ArrayList<AwardAdapterBean> awardBeans = new ArrayList<>();
        // Maps a goods id to the index of its bean in awardBeans. For goods ids 5, 7, 5, the first
        // 5 creates bean 0 and 7 creates bean 1. The second 5 finds index 0 and raises that bean's
        // count by one, giving two rows.
        HashMap<Long, Integer> awardKeyMap = new HashMap<>();
        for (AwardRecordBean record : awards) {
            Integer index = awardKeyMap.get(record.getGoodsId());
            if (index == null) {
                awardBeans.add(new AwardAdapterBean(1, record));
                awardKeyMap.put(record.getGoodsId(), awardBeans.size() - 1);
            } else {
                AwardAdapterBean awardAdapterBean = awardBeans.get(index);
                awardAdapterBean.setCount(awardAdapterBean.getCount() + 1);
            }
        }
        for (AwardAdapterBean bean : awardBeans) {
            AdapterData<AwardAdapterBean> awardItem = new AdapterData<>(
                    2, bean);
            adapterItems.add(awardItem);
        }

        // The loading dialog needs an activity; without one it stays null, and each use below
        // checks for that. Making it non-cancelable keeps it on screen until the order request
        // finishes.
        Activity activity = getActivity();
        if (activity != null) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.setCancelable(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OrderResultListener) {
            resultListener = (OrderResultListener) context;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ui.bindView(true);
        // Hands the current session user to the layout's data binding variables.
        AccountDataBinding accountDataBinding = (AccountDataBinding) DataBindingUtil.bind(view);
        accountDataBinding.setUser(MagicSession.getInstance().getUser());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new ItemSpaceDecoration(getContext()));
        AddressAwardAdapter adapter = new AddressAwardAdapter();
        adapter.setItems(adapterItems);
        mRecyclerView.setAdapter(adapter);

        loadPrice();
    }

    @Override
    public void onDestroyView() {
        // A request still running when the view goes away returns early in its finish listener, so
        // the dialog is dismissed here instead.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Requests the postage price and, on success, stores it in postage and shows it in the freight
     * text with the coin unit. An unsuccessful response leaves postage unchanged, so it stays -1
     * if it never loaded.
     */
    private void loadPrice() {
        MagicApiRequest.forBean(PriceResponseBean.class)
                .get(ApiUrls.PRICE)
                .setListener(priceResponseBean -> {
                    // The response can arrive after the view is destroyed, when the bound views
                    // are gone, so nothing is updated.
                    if (getView() == null) {
                        return;
                    }
                    if (priceResponseBean.isSuccess()) {
                        postage = priceResponseBean.getCoin();
                        mFreight.setText(String.format("%s 魔力币", postage));
                    }
                })
                .execute();
    }

    @OnClick(R.id.pay)
    void onPayClick() {
        // No price yet: the user is told, and the request is retried instead of placing the order.
        if (postage == -1) {
            showToast("获取邮费失败，请稍候。");
            loadPrice();
        } else {
            // Compares the session balance with the postage. For example, a balance of 50 against
            // postage of 80 opens the recharge dialog instead of ordering.
            if (MagicSession.getInstance().getCoin() < postage) {
                showToast("余额不足");
                Navigator.showRechargeDialog(this, Navigator.RECHARGE_REQUEST_CODE, "Postage");
            } else {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("mobile", userAddress.getMobile());
                    jsonObject.put("receiver", userAddress.getReceiver());
                    jsonObject.put("province", userAddress.getProvince());
                    jsonObject.put("city", userAddress.getCity());
                    jsonObject.put("area", userAddress.getArea());
                    jsonObject.put("address", userAddress.getAddress());
                    JSONArray jsonArray = new JSONArray();
                    // Sends each original record id, not the merged rows, so goods merged with a
                    // count of 2 still send both record ids.
                    for (AwardRecordBean bean : awards) {
                        jsonArray.put(bean.getId());
                    }
                    jsonObject.put("awardIds", jsonArray);
                } catch (JSONException ignored) {

                }
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                MagicApiRequest.forBean(BaseResult.class)
                        .post(ApiUrls.ORDER).setBody(jsonObject)
                        .setListener(baseResult -> {
                            if (getView() == null) {
                                return;
                            }
                            if (baseResult.isSuccess()) {
                                showToast("创建订单成功");
                                if (resultListener != null) {
                                    resultListener.onOrderResult(true);
                                }
                            } else {
                                // The server refused the order: its message is shown and the host
                                // is told with false.
                                showToast(baseResult.getMessage());
                                if (resultListener != null) {
                                    resultListener.onOrderResult(false);
                                }
                            }
                        })
                        .setErrorListener(volleyError -> {
                            // Network failures only show a toast; the host listener is not called.
                            if (getView() == null) {
                                return;
                            }
                            showToast("创建订单失败");
                        })
                        .setFinishListener(() -> {
                            if (getView() == null) {
                                return;
                            }
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        })
                        .execute();
            }
        }
    }

    /**
     * Implemented by the host activity to learn the order outcome: true after the server accepts
     * the order, false when it rejects it.
     */
    interface OrderResultListener {
        void onOrderResult(boolean success);
    }
}
