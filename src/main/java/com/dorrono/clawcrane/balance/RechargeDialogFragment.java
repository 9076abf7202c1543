/*
 * Shows a dialog that lists coin packages, places an order when one is tapped, and hands the
 * payment to the WeChat SDK. The goods list reloads on every resume and whenever the error layout
 * is tapped, while the balance is fetched once when the view is created. A tap posts the goods id,
 * keeps the returned order id and sends a PayReq. The outcome comes back later as a PayResultEvent
 * on the EventBus, which triggers a single order query and a toast, and on success sets RESULT_OK
 * and dismisses the dialog. Network callbacks check getView() so they do nothing once the view is
 * gone.
 */
package com.dorrono.clawcrane.balance;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.dorrono.clawcrane.MainApp;
import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.adapter.AdapterData;
import com.dorrono.clawcrane.bean.RechargeGoodsBean;
import com.dorrono.clawcrane.bean.RechargeGoodsResponseBean;
import com.dorrono.clawcrane.bean.RechargeResponseBean;
import com.dorrono.clawcrane.databinding.DialogRechargeBinding;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.MagicApiRequest;
import com.dorrono.clawcrane.http.MagicSession;
import com.dorrono.clawcrane.statistics.StatisticsManager;
import com.dorrono.clawcrane.utils.AppUtils;
import com.dorrono.clawcrane.utils.Navigator;
import com.dorrono.clawcrane.view.ResultRoundDialogFragment;

import java.util.ArrayList;
import java.util.List;

import me.galterix.utils.async.resolver.DoneResolver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.molitv.zhua.PayResultEvent;

public class RechargeDialogFragment extends ResultRoundDialogFragment implements RechargeAdapter.OnGoodsClickListener {
    /**
     * Argument key for the screen that opened the dialog; only FROM_HOME and FROM_ME are logged to
     * statistics when goods are tapped.
     */
    private static final String RECHARGE_FROM = "from";

    public static final String FROM_HOME = "home";
    public static final String FROM_ME = "me";
    public static final String FROM_GOODS_POSTAGE = "Postage";
    public static final String FROM_ROOM_DETAIL = "room_detail";
    public static final String FROM_GAME_PLAYING = "game_play";

    @BindView(R.id.rechargeRecyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.rechargeErrorLayout)
    View mErrorLayout;

    /**
     * Rows for the adapter, edited in place by loadGoods before it notifies the adapter; index 0
     * is always the title row once loaded.
     */
    ArrayList<AdapterData> goodsItems = new ArrayList<>();
    RechargeAdapter adapter;

    /**
     * Order id from the last successful RECHARGE response, where empty means there is nothing to
     * query; queryOrder resets it after one request so the same order is never queried twice.
     */
    String orderId = "";

    private String fromSource;

    public static RechargeDialogFragment newInstance(String from) {
        Bundle args = new Bundle();
        args.putString(RECHARGE_FROM, from);
        RechargeDialogFragment fragment = new RechargeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so events arrive for the fragment's whole life,
        // even while its view does not exist.
        EventBus.getDefault().register(this);
        // Arguments are set only by newInstance, so the fragment must be created through it.
        fromSource = getArguments().getString(RECHARGE_FROM);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResultGet(PayResultEvent event) {
        // Success queries the order, reports RESULT_OK through setResult and closes the dialog. A
        // user cancel only shows "已取消" and keeps orderId, so a later event can still query it. Any
        // other error queries the order and shows "充值失败".
        if (event.success) {
            queryOrder();
            Toast.makeText(getContext(), "充值成功", Toast.LENGTH_SHORT).show();
            setResultCode(Activity.RESULT_OK);
            dismiss();
        } else {
            switch (event.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(getContext(), "已取消", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    queryOrder();
                    Toast.makeText(getContext(), "充值失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    private void queryOrder() {
        if (!TextUtils.isEmpty(orderId)) {
            // No listener is attached, so the response is not read here.
            MagicApiRequest.jsonBuilder()
                    .get(String.format(ApiUrls.QUERY_ORDER, orderId))
                    .enqueue();
            orderId = "";
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DialogRechargeBinding binding = DataBindingUtil.inflate(inflater, R.layout.dialog_recharge, container, false);
        // The layout's user variable is set once, from the session, when the view is inflated.
        binding.setUser(MagicSession.getInstance().getUser());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new RechargeAdapter();
        adapter.setItems(goodsItems);
        adapter.setOnGoodsClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);

        // The balance is written back through updateCoin only when there is no error and the value
        // is non-null; a failed fetch leaves the session untouched.
        MagicSession.getInstance()
                .fetchCoin()
                .done(new DoneResolver() {
                    @Override
                    public void callback(Exception error, Object object) {
                        onWalletLoaded(error, (Long) object);
                    }

                    public void onWalletLoaded(Exception error, Long balance) {
                        if (error == null && balance != null) {
                            MagicSession.getInstance().updateCoin(balance);
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including when the user comes back from another screen, so the
        // package list is refetched each time.
        loadGoods();
    }

    @OnClick(R.id.rechargeErrorLayout)
    void onRetryClick() {
        loadGoods();
    }

    private void loadGoods() {
        MagicApiRequest.newBuilder(RechargeGoodsResponseBean.class)
                .get(ApiUrls.RECHARGE_GOODS)
                .setListener(bean -> {
                    if (getView() != null) {
                        List<RechargeGoodsBean> list = bean.getList();
                        // A null list leaves both the current rows and the error layout as they
                        // are.
                        if (list == null) {
                            return;
                        }
                        mErrorLayout.setVisibility(View.GONE);
                        // The list is rebuilt from scratch as one title row followed by one goods
                        // row per package, so three packages give four rows.
                        goodsItems.clear();
                        goodsItems.add(new AdapterData(RechargeAdapter.TITLE_VIEW_TYPE, null));
                        for (RechargeGoodsBean goods : list) {
                            AdapterData item = new AdapterData(RechargeAdapter.DATA_VIEW_TYPE, goods);
                            goodsItems.add(item);
                        }
                        adapter.notifyDataSetChanged();
                    }
                })
                .setErrorListener(e -> {
                    if (getView() != null) {
                        // The error layout appears over any rows already shown; tapping it calls
                        // onRetryClick, which loads the list again.
                        mErrorLayout.setVisibility(View.VISIBLE);
                    }
                })
                .enqueue();
    }

    @Override
    public void onGoodsClick(@NonNull RechargeGoodsBean goods) {
        if (FROM_HOME.equals(fromSource) || FROM_ME.equals(fromSource)) {
            // The purchased coin count is sent as a string; for example, 60 coins is logged as
            // "60".
            StatisticsManager.getInstance().logRecharge(fromSource, "" + goods.getPurchasedCoin());
        }
        // The goods id is posted as a string; the listener then needs both a successful response
        // and a positive checkWechatClient before anything else happens.
        MagicApiRequest.newBuilder(RechargeResponseBean.class)
                .post(ApiUrls.RECHARGE)
                .addParam("goodsId", String.format("%s", goods.getId()))
                .setListener(bean -> {
                    if (getView() == null) {
                        return;
                    }
                    if (bean.isSuccess()) {
                        if (AppUtils.checkWechatClient(getContext())) {
                            // The order id is stored before the pay request is sent, so queryOrder
                            // can use it when the PayResultEvent arrives.
                            orderId = bean.getOrder();
                            RechargeResponseBean.WxBean wx = bean.getWx();
                            if (wx != null) {
                                // Each PayReq field is copied directly from the server's wx
                                // object; packageValue comes from getPackageX.
                                PayReq req = new PayReq();
                                req.appId = wx.getAppid();
                                req.partnerId = wx.getPartnerid();
                                req.prepayId = wx.getPrepayid();
                                req.packageValue = wx.getPackageX();
                                req.nonceStr = wx.getNoncestr();
                                req.timeStamp = wx.getTimestamp();
                                req.sign = wx.getSign();
                                MainApp.getInstance().getWxApi().sendReq(req);
                            } else {
                                Toast.makeText(getContext(), "充值失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                })
                .setErrorListener(e -> {
                    if (getView() != null) {
                        Toast.makeText(getContext(), "充值失败", Toast.LENGTH_SHORT).show();
                    }
                })
                .enqueue();
    }

    /**
     * With no id given, the binding attaches this handler to the fragment's root view, so taps
     * that no child consumes open the trading record screen.
     */
    @OnClick
    public void onTradingRecordClick() {
        Navigator.openTradingRecord(this);
    }

    @OnClick(R.id.cancel)
    void onCancelClick() {
        dismiss();
    }
}
