/*
 * Shows one order as a RecyclerView list. An express entry and an address entry are built at once
 * from the OrderRecordBean in the Intent, and award entries are appended when the order detail
 * request returns. Response items sharing a goodsId are merged into a single entry with a count.
 * The activity also handles the express number click from the adapter by opening a web search for
 * the logistics code and copying it to the clipboard. A support button, shown only for status 0
 * orders, opens a dialog fragment.
 */
package com.dorrono.clawcrane.award;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.activity.MagicBaseActivity;
import com.dorrono.clawcrane.adapter.AdapterData;
import com.dorrono.clawcrane.bean.AwardAdapterBean;
import com.dorrono.clawcrane.bean.AwardRecordBean;
import com.dorrono.clawcrane.bean.OrderDetailResponseBean;
import com.dorrono.clawcrane.bean.OrderExpressAdapterBean;
import com.dorrono.clawcrane.bean.OrderRecordBean;
import com.dorrono.clawcrane.bean.UserAddressBean;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.MagicApiRequest;
import com.dorrono.clawcrane.viewholder.OrderExpressViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailActivity extends MagicBaseActivity implements OrderExpressViewHolder.OnExpressNoCopyClickListener {
    public static final String ORDER_RECORD_BEAN = "order_record";
    /**
     * The logistics code is appended directly to this search URL prefix.
     */
    private static final String EXPRESS_URL="https://www.baidu.com/s?wd=";

    @BindView(R.id.orderDetailRefreshLayout)
    RecyclerView mRecyclerView;
    @BindView(R.id.wechatService)
    View mChatService;


    private OrderDetailAdapter orderDetailAdapter;
    /**
     * The adapter is given this list, and the response callback later appends to it before calling
     * notifyDataSetChanged.
     */
    private ArrayList<AdapterData> adapterItems = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail);
        ui.bindView(true);
        toolbar.setVisibility(View.VISIBLE);
        titleView.setText("订单详情");

        Bundle extras = getIntent().getExtras();
        // Without the extras or the record there is nothing to show, so the activity closes and
        // the return stops the rest of onCreate.
        if (extras == null) {
            finish();
            return;
        }
        OrderRecordBean orderRecord = extras.getParcelable(ORDER_RECORD_BEAN);
        if (orderRecord == null) {
            finish();
            return;
        }
        mChatService.setVisibility(orderRecord.getStatus() == 0 ? View.VISIBLE : View.GONE);
        OrderExpressAdapterBean orderExpressAdapterBean = new OrderExpressAdapterBean(orderRecord);
        // Each entry is tagged 1, 2 or 3 on this screen, one number per kind of entry: express,
        // address, then award items.
        AdapterData<OrderExpressAdapterBean> expressAdapterBeanAdapterData = new AdapterData<>(1, orderExpressAdapterBean);
        adapterItems.add(expressAdapterBeanAdapterData);

        // Copies the address fields of the order into a UserAddressBean for the address entry.
        UserAddressBean userAddressBean = new UserAddressBean();
        userAddressBean.setProvince(orderRecord.getProvince());
        userAddressBean.setCity(orderRecord.getCity());
        userAddressBean.setArea(orderRecord.getArea());
        userAddressBean.setAddress(orderRecord.getAddress());
        userAddressBean.setMobile(orderRecord.getMobile());
        userAddressBean.setReceiver(orderRecord.getReceiver());
        AdapterData<UserAddressBean> userAddressBeanAdapterData = new AdapterData<>(2, userAddressBean);
        adapterItems.add(userAddressBeanAdapterData);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SpacingDecoration(this));
        orderDetailAdapter = new OrderDetailAdapter();
        orderDetailAdapter.setExpressNoCopyListener(this);
        orderDetailAdapter.setItems(adapterItems);
        mRecyclerView.setAdapter(orderDetailAdapter);

        // Requests the order detail by id. Volley delivers the listener on the main thread, so the
        // adapter can be updated directly inside it.
        MagicApiRequest.newBuilder(OrderDetailResponseBean.class)
                .get(ApiUrls.ORDER + "/" + orderRecord.getId())
                .setListener(response -> {
                    // A response that arrives after the activity is finishing is ignored. A failed
                    // response, a missing order or null items leaves only the first two entries.
                    if (isFinishing()) {
                        return;
                    }
                    if (!response.isSuccess()) {
                        return;
                    }
                    OrderDetailResponseBean.OrderBean order = response.getOrder();
                    if (order == null) {
                        return;
                    }
                    List<AwardRecordBean> items = order.getItems();
                    if (items == null) {
                        return;
                    }
                    // Merge items of the same goods into one entry with a count
                    ArrayList<AwardAdapterBean> awardAdapterBeans = new ArrayList<>();
                    // Maps each goodsId to its entry's position in awardAdapterBeans. Example:
                    // goods ids A, B, A give two entries, A and then B, in first-seen order, with
                    // the second A adding one to the count of entry 0.
                    Map<Long, Integer> recordIndex = new HashMap<>();
                    Integer index;
                    for (AwardRecordBean recordBean : items) {
                        index = recordIndex.get(recordBean.getGoodsId());
                        if (index == null) {
                            awardAdapterBeans.add(new AwardAdapterBean(1, recordBean));
                            recordIndex.put(recordBean.getGoodsId(), awardAdapterBeans.size() -1);
                        } else {
                            AwardAdapterBean awardAdapterBean = awardAdapterBeans.get(index);
                            awardAdapterBean.setCount(awardAdapterBean.getCount() + 1);
                        }
                    }
                    for (AwardAdapterBean bean : awardAdapterBeans) {
                        AdapterData<AwardAdapterBean> adapterData = new AdapterData<>(3, bean);
                        adapterItems.add(adapterData);
                    }
                    // Refreshes the whole list after the award entries have been appended.
                    orderDetailAdapter.notifyDataSetChanged();
                }).enqueue();
    }

    @Override
    public void onExpressNoCopyClick(@NonNull OrderExpressAdapterBean orderExpressAdapterBean) {//跳转百度
        Uri uri = Uri.parse( EXPRESS_URL+orderExpressAdapterBean.getLogisticsCode() );
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        if(intent.resolveActivity(getPackageManager())!=null){
            startActivity(intent);
        }else {
            showToast("已经复制到剪贴板");
        }

        //复制快递号到剪贴板
        ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("logisticsCode", orderExpressAdapterBean.getLogisticsCode());
        // getSystemService can return null, and then the copy is skipped.
        if (cm != null) cm.setPrimaryClip(mClipData);
    }

    @OnClick(R.id.wechatService)
    void onWeChatServiceClick() {
        // Removes any fragment already tagged "dialog" in the same transaction, so only one
        // support dialog exists. Adding to the back stack lets Back undo the transaction, and show
        // commits it.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        WeChatServiceDialog dialogFragment = new WeChatServiceDialog();
        dialogFragment.show(ft, "dialog");
    }
}
