/*
 * Drives the recharge flow under Robolectric. Each test signs in a new phone number, starts the
 * program, taps the Home toolbar's coin count and waits until the recharge dialog's package list
 * has loaded. Rows are read after forcing a layout pass, and taps go to each package's button.
 * WeChat's payment answer is replayed by building the pay entry activity with a PayResp packed
 * into its extras. The server log, taken before each test, is filtered to count the orders made
 * and queried. The last test follows the dialog into the trading records and pages through them.
 */
package com.dorrono.clawcrane.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.bean.BaseResult;
import com.dorrono.clawcrane.bean.InvitationCodeResponseBean;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.MagicApiRequest;
import com.libs.dorrono.refresh.MagicRefreshLayout;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.server.TestApp;
import standin.server.TestServer;
import tv.molitv.zhua.wxapi.WXPayEntryActivity;

/**
 * Recharge from the Home toolbar's coins: the coin packages, an order per tap, WeChat's answer
 * through the pay entry activity, and the trading records.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RechargeTest {
    /**
     * Counter behind newPhone; it is bumped before use, so numbers start at 0001.
     */
    private static int phones;

    /** What the stand-in server logs from the test's start: its orders and their queries. */
    private List<String> serverLog;

    /**
     * Home activity of the current test, set by openRecharge; dialog() looks the fragment up in
     * it.
     */
    private AppCompatActivity activity;

    @Before
    public void listenToServer() {
        serverLog = TestServer.serverLog();
    }

    @After
    public void finish() throws Exception {
        TestApp.finish();
    }

    private static String newPhone() {
        // Zero-pads the counter to four digits: the first call gives 13700000001 and the twelfth
        // 13700000012. Past 9999 the number grows a digit.
        return String.format("1370000%04d", ++phones);
    }

    private RechargeDialogFragment openRecharge(String phone) throws Exception {
        return openRecharge(() -> TestApp.signIn(phone));
    }

    /** Starts the program signed in and opens the recharge dialog from the toolbar's coins. */
    private RechargeDialogFragment openRecharge(TestApp.Step signIn) throws Exception {
        activity = (AppCompatActivity) TestApp.start(signIn).get();
        TestApp.idleFor(1000);
        View coins = activity.findViewById(R.id.toolbar_title_home_right_num);
        TestApp.idleUntil("the toolbar's coins", () -> coins.getVisibility() == View.VISIBLE);
        coins.performClick();
        // The fragment is found by its class name as tag, and its view exists only once it is
        // created, so both are checked before the list is read.
        TestApp.idleUntil("the recharge dialog", () -> dialog() != null && dialog().getView() != null);
        RecyclerView goods = dialog().getView().findViewById(R.id.rechargeRecyclerView);
        // More than one item means at least one package has arrived after the title row at
        // position 0.
        TestApp.idleUntil("the coin packages", () -> goods.getAdapter().getItemCount() > 1);
        return dialog();
    }

    /**
     * Returns null once the dialog is dismissed; the payment test waits for that.
     */
    private RechargeDialogFragment dialog() {
        return (RechargeDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(RechargeDialogFragment.class.getName());
    }

    private View goodsRow(int position) {
        RecyclerView goods = dialog().getView().findViewById(R.id.rechargeRecyclerView);
        // RecyclerView binds rows only in a layout pass. Measuring it and laying it out in a 1000
        // by 3000 box makes the holder exist; without that, findViewHolderForAdapterPosition gives
        // null and .itemView throws.
        goods.measure(0, 0);
        goods.layout(0, 0, 1000, 3000);
        return goods.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** WeChat's answer to the payment, sent to the app's pay entry activity as WeChat sends it. */
    private static void wechatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        // The intent names the pay entry activity directly, so no resolution through the package
        // manager is needed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(content, Build.SDK_INT, "com.tencent.mm"));
        // setup runs create, start and resume, and the callers check the toast right after, so the
        // answer is handled within this call.
        Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup();
    }

    private long ordersMatching(String what) {
        // Counts lines that begin with "order " and contain the given word anywhere; only this
        // test's lines are counted.
        return serverLog.stream().filter(line -> line.startsWith("order ") && line.contains(what)).count();
    }

    @Test
    public void theToolbarCoinsOpenTheCoinPackagesWithTheBalance() throws Exception {
        RechargeDialogFragment dialog = openRecharge(newPhone());
        View root = dialog.getView();
        // A title row, then the four packages; the new user's register reward is the balance.
        assertEquals(5, ((RecyclerView) root.findViewById(R.id.rechargeRecyclerView)).getAdapter().getItemCount());
        // The balance is the second child of the root's first child, so reordering the dialog's
        // layout breaks this lookup.
        TextView balance = (TextView) ((ViewGroup) ((ViewGroup) root).getChildAt(0)).getChildAt(1);
        assertEquals("100", balance.getText().toString());
        // Position 1 is the first package, after the title row. Row 1 shows the icon and row 2
        // does not.
        View first = goodsRow(1);
        assertEquals("60", text(first, R.id.rechargeAmount));
        assertEquals("+60", text(first, R.id.rechargePresent));
        assertEquals("首充特惠", text(first, R.id.rechargeDes));
        assertTrue(text(first, R.id.startRecharge).startsWith("￥ 6"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.rechargeIcon).getVisibility());
        assertEquals(View.GONE, goodsRow(2).findViewById(R.id.rechargeIcon).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.rechargeErrorLayout).getVisibility());
    }

    @Test
    public void aPackageTapMakesAnOrderThatEndsAtTheMissingWechat() throws Exception {
        openRecharge(newPhone());
        // Cleared so that get(0) below is the tap's own entry under the Answers tag, not one from
        // start or sign-in.
        ShadowLog.clear();
        // With no WeChat package installed, the tap still makes an order before the toast.
        goodsRow(3).findViewById(R.id.startRecharge).performClick();
        TestApp.idleUntil("the missing WeChat", () -> "请安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ordersMatching("unpaid"));
        // Opened from Home, so the tap is counted.
        assertEquals("recharge {rechargeChannel=home, rechargeCount=300}", ShadowLog.getLogsForTag("Answers").get(0).msg);
        // The dialog stays up after the missing-WeChat toast.
        assertTrue(dialog().isVisible());
    }

    @Test
    public void wechatsAnswerIsToldAndAPaidOneQueriesTheOrderAndClosesWithOk() throws Exception {
        // A bare PackageInfo with WeChat's package name is enough for the shadow package manager
        // to list it as installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        RechargeDialogFragment dialog = openRecharge(newPhone());
        // Installed before the tap, so the tap goes on to payment instead of the missing-WeChat
        // toast.
        shadowOf(activity.getPackageManager()).installPackage(wechat);

        goodsRow(2).findViewById(R.id.startRecharge).performClick();
        // orderId turns non-empty once the order is in; the test reads the field directly from the
        // fragment.
        TestApp.idleUntil("the order", () -> !dialog.orderId.isEmpty());

        // A cancel and a communication failure each give their own toast. After the two, the log
        // holds one query of the order.
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
        wechatAnswers(BaseResp.ErrCode.ERR_COMM);
        assertEquals("充值失败", ShadowToast.getTextOfLatestToast());
        TestApp.idleUntil("the failed order's query", () -> ordersMatching("queried") == 1);
        assertTrue(dialog.isVisible());

        goodsRow(2).findViewById(R.id.startRecharge).performClick();
        TestApp.idleUntil("the second order", () -> !dialog.orderId.isEmpty());
        // Only after the OK answer does the dialog close, following a second query.
        wechatAnswers(BaseResp.ErrCode.ERR_OK);
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        TestApp.idleUntil("the paid order's query", () -> ordersMatching("queried") == 2);
        // dialog() gives null once the fragment is removed, while the kept reference can still be
        // read.
        TestApp.idleUntil("the dialog to close", () -> dialog() == null);
        // resultCode is a private field two classes above RechargeDialogFragment, so it is read by
        // reflection; renaming the field or changing the hierarchy breaks the lookup.
        Field resultCode = dialog.getClass().getSuperclass().getSuperclass().getDeclaredField("resultCode");
        resultCode.setAccessible(true);
        assertEquals(Activity.RESULT_OK, resultCode.getInt(dialog));
    }

    @Test
    public void theDialogLinksToTheTradingRecordsWhichPageThrough() throws Exception {
        String owner = newPhone();
        openRecharge(() -> {
            // Eleven friends use the owner's code: with the register reward, twelve coin changes.
            TestApp.signIn(owner);
            // The owner's code is fetched while the owner is signed in.
            String code = TestApp.await(MagicApiRequest.create(InvitationCodeResponseBean.class)
                    .url(ApiUrls.INVITATIONCODE).execute()).getInvitationCode().getCode();
            for (int i = 0; i < 11; i++) {
                TestApp.signIn(newPhone());
                TestApp.await(MagicApiRequest.create(BaseResult.class).post(ApiUrls.USE_INVITATIONCODE)
                        .param("code", code).execute());
            }
            // The owner signs in last, so the program starts as the owner.
            TestApp.signIn(owner);
        });
        // A tap on the dialog's root view starts the records screen.
        dialog().getView().performClick();
        // Robolectric records started activities without running them, so the screen is built from
        // the intent by hand.
        Intent records = shadowOf(activity).getNextStartedActivity();
        assertEquals(TradingRecordActivity.class.getName(), records.getComponent().getClassName());
        TradingRecordActivity screen = Robolectric.buildActivity(TradingRecordActivity.class, records).setup().get();
        MagicRefreshLayout refresh = screen.findViewById(R.id.tradingRecordRefreshLayout);
        RecyclerView list = refresh.getLoadMoreRecyclerView();
        TestApp.idleUntil("the first page", () -> list.getAdapter().getItemCount() > 1);
        // Records come newest first, so position 0 is the last friend's 50-coin entry.
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("邀请好友", text(newest, R.id.baseItemTitle));
        assertEquals("+50", text(newest, R.id.baseEndTextView));
        // Scrolling to the end loads the second page: twelve records and the footer.
        TestApp.idleUntil("the second page", () -> {
            // Scrolling to the last item on each poll lets load-more fire when ready. The count
            // reaches 13 only once the second page is in, so the first page held fewer than twelve
            // records.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == 13;
        });
        // Position 11 is the twelfth and oldest record, the register reward; scrolling and idling
        // first lets the list bind its holder.
        list.scrollToPosition(11);
        TestApp.idleFor(100);
        assertEquals("注册奖励", text(list.findViewHolderForAdapterPosition(11).itemView, R.id.baseItemTitle));
        assertEquals(View.GONE, screen.findViewById(R.id.emptyView).getVisibility());
    }
}
