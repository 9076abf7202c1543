/*
 * Drives one long flow with ActivityControllers instead of letting activities start each other.
 * open builds the activity the current one last started. back tears a finished one down and brings
 * the one below forward, delivering a result when one was asked for. The requests map carries
 * those result requests from open to back. Each step waits for text to appear, and coins asks the
 * server, through the app's session, for the balance that the exchange and the postage change.
 */
package com.dorrono.clawcrane.award;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.server.TestApp.press;
import static standin.server.TestApp.row;
import static standin.server.TestApp.texts;
import static standin.server.TestApp.waitUntil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.http.MagicSession;
import com.libs.dorrono.refresh.MagicRefreshLayout;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.TestApp;

/**
 * Prizes from the program's start: two games won through the game screen, one prize exchanged for
 * coins, the other shipped through the address form, its region picker and the order confirmation,
 * then the order in the order tab and its detail.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AwardFlowTest {
    /**
     * Pending for-result starts, keyed by the controller of the started activity; back removes
     * each entry as it hands the result down.
     */
    private static final Map<ActivityController<?>, ShadowActivity.IntentForResult> requests = new HashMap<>();

    @Test
    public void exchangeAndShipWonPrizes() throws Exception {
        // The main controller is kept so that opened rooms stack on it and return to it.
        ActivityController<? extends Activity> mainController = TestApp.start(() -> TestApp.signIn("13800001101"));
        Activity main = mainController.get();
        waitUntil("the home list", () -> withText(main, "兔子乐园") != null);
        // A new user's 100 coins, less a game at 20 and one at 30.
        win(mainController, "小熊抓抓乐");
        win(mainController, "兔子乐园");

        // click asserts that performClick ran a listener, so the tab label's parent, which holds
        // it, is clicked rather than the label.
        click((View) withText(main, "我的").getParent());
        click(main.findViewById(R.id.me_award));
        ActivityController<? extends Activity> awardController = open(mainController);
        Activity award = awardController.get();
        waitUntil("the prizes", () -> withText(award, "白色兔子") != null && withText(award, "棕色小熊") != null);
        assertEquals(50, coins());

        // Exchange the bear.
        click(row(withText(award, "棕色小熊")));
        // Selecting the bear row sets the exchange button to its coin value, 20, and the
        // confirmation dialog repeats it.
        assertEquals("兑换20魔力币", ((TextView) award.findViewById(R.id.exchange)).getText().toString());
        click(award.findViewById(R.id.exchange));
        View exchange = dialogWith(R.id.content);
        assertEquals("确定将所选奖品兑换成20魔力币吗？", ((TextView) exchange.findViewById(R.id.content)).getText().toString());
        click(exchange.findViewById(R.id.exchange));
        waitUntil("the bear to leave the list", () -> withText(award, "棕色小熊") == null && withText(award, "白色兔子") != null);
        // 50 plus the exchanged 20 gives 70.
        assertEquals(70, coins());

        // Ship the rabbit.
        click(row(withText(award, "白色兔子")));
        click(award.findViewById(R.id.sendOut));
        ActivityController<? extends Activity> sendController = open(awardController);
        Activity send = sendController.get();
        // Next on an empty form is refused with a toast asking for the receiver's name.
        click(send.findViewById(R.id.nextStep));
        assertEquals("请输入收货人姓名。", ShadowToast.getTextOfLatestToast());
        ((EditText) send.findViewById(R.id.userNameEditText)).setText("张三");
        ((EditText) send.findViewById(R.id.userPhoneEditText)).setText("13800001101");
        ((EditText) send.findViewById(R.id.userAddressEditText)).setText("科技路1号");
        // The region picker is a dialog whose province picker fills after the regions load, so the
        // test waits for displayed values before scrolling one province on.
        click(send.findViewById(R.id.userAddressSelectText));
        View location = dialogWith(R.id.location_province);
        NumberPicker provinces = location.findViewById(R.id.location_province);
        waitUntil("the regions", () -> provinces.getDisplayedValues() != null);
        scrollForward(provinces);
        click(location.findViewById(R.id.location_confirm));
        // Confirming writes the chosen province, city and district into the address field as one
        // text.
        assertEquals("广东省 广州市 天河区", ((TextView) send.findViewById(R.id.userAddressSelectText)).getText().toString());
        click(send.findViewById(R.id.nextStep));
        // Next now shows 20 coins of postage against the balance of 70; paying finishes the screen
        // and leaves 50.
        waitUntil("the postage", () -> withText(send, "20 魔力币") != null);
        assertEquals("我的魔力币：70", ((TextView) send.findViewById(R.id.account)).getText().toString());
        click(send.findViewById(R.id.pay));
        waitUntil("the order", send::isFinishing);
        assertEquals(50, coins());
        // The pay screen returns to the prizes screen, which then lists the order with its pending
        // status.
        back(sendController, awardController);

        waitUntil("the order row", () -> withText(award, "白色兔子") != null && withText(award, "待发货") != null);
        click(row(withText(award, "白色兔子")));
        ActivityController<? extends Activity> detailController = open(awardController);
        Activity detail = detailController.get();
        waitUntil("the order's prizes", () -> withText(detail, "白色兔子") != null);
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("待发货", "张三", "广东省 广州市 天河区 科技路1号", "1个")));
        // Back on the detail finishes it, which back asserts.
        detail.onBackPressed();
        back(detailController, awardController);

        // Once shipped, the detail copies the tracking number.
        Thread.sleep(3000);
        ((MagicRefreshLayout) award.findViewById(R.id.orderRecordRefreshLayout)).startRefresh();
        // The refresh is started in code, and the list is awaited until an order shows the shipped
        // status.
        waitUntil("the shipped order", () -> withText(award, "已发货") != null);
        click(row(withText(award, "白色兔子")));
        ActivityController<? extends Activity> shippedController = open(awardController);
        Activity shipped = shippedController.get();
        // find yields the tracking number only once it is shown, not merely present in the layout.
        waitUntil("the tracking number", () -> find(shipped, R.id.OrderExpressNo) != null);
        String code = ((TextView) shipped.findViewById(R.id.OrderExpressNo)).getText().toString();
        assertTrue(code, code.startsWith("SF"));
        click(shipped.findViewById(R.id.OrderExpressNoCopy));
        ClipboardManager clipboard = (ClipboardManager) shipped.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the exact tracking text on the clipboard as the first clip item.
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Turned, the prizes screen keeps its one prize list, behind the order list.
        awardController.recreate();
        // After recreation the fragment manager holds one award list, not a duplicate beside a
        // restored one, and a shown order list.
        List<Fragment> lists = ((FragmentActivity) awardController.get()).getSupportFragmentManager().getFragments();
        assertEquals(1, lists.stream().filter(list -> list instanceof AwardRecordFragment).count());
        assertTrue(lists.stream().anyMatch(list -> list instanceof OrderRecordFragment && !list.isHidden()));
    }

    @After
    public void finish() throws Exception {
        TestApp.finish();
    }

    /**
     * Null when the view is missing and also when it or any ancestor is not visible.
     */
    static View find(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown() ? view : null;
    }

    /**
     * The server's coin balance, through the app's own request.
     */
    static long coins() throws Exception {
        // The callback may come later, so the result goes through a holder that idleUntil polls; a
        // failed request stores -1 so the wait still ends.
        AtomicReference<Long> coins = new AtomicReference<>();
        MagicSession.getInstance().fetchCoin().done((e, coin) -> coins.set(e == null ? (Long) coin : -1L));
        TestApp.idleUntil("the balance", () -> coins.get() != null);
        return coins.get();
    }

    /**
     * Scrolls the picker one entry on, as the accessibility scroll action does, and lets its
     * scroll run to the end.
     */
    static void scrollForward(NumberPicker picker) {
        // The assert fails if the picker refuses the scroll action.
        assertTrue(picker.getAccessibilityNodeProvider().performAction(View.NO_ID, AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null));
        TestApp.idleFor(1000);
        picker.computeScroll();
        TestApp.idleFor(10);
    }

    /**
     * The shown dialog that holds the view.
     */
    static View dialogWith(int id) throws Exception {
        // An earlier dialog stays the latest until a new one shows, so the view id tells that the
        // wanted dialog is up.
        waitUntil("the dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Opens the room from the home list, wins a game there and goes back home.
     */
    static void win(ActivityController<? extends Activity> mainController, String roomName) throws Exception {
        click(row(withText(mainController.get(), roomName)));
        ActivityController<? extends Activity> room = open(mainController);
        winOnce(room);
        // Back finishes the room, as back asserts before tearing it down.
        room.get().onBackPressed();
        back(room, mainController);
    }

    /**
     * Plays one game in the room through the game screen and wins it: the prize lies one step front
     * and one step right of the claw's start.
     */
    static void winOnce(ActivityController<? extends Activity> roomController) throws Exception {
        Activity room = roomController.get();
        waitUntil("the start button", () -> withText(room, "开始游戏") != null && row(withText(room, "开始游戏")).isEnabled());
        click(row(withText(room, "开始游戏")));
        // peek leaves the for-result start in place, so open still takes it and records the
        // request.
        TestApp.idleUntil("the game", () -> shadowOf(room).peekNextStartedActivityForResult() != null);
        ActivityController<? extends Activity> gameController = open(roomController);
        Activity game = gameController.get();
        waitUntil("the play time", () -> texts(game.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("倒计时")));
        press(game.findViewById(R.id.room_playing_front));
        press(game.findViewById(R.id.room_playing_right));
        // The claw drops after the two moves; the result dialog is told apart by its close button.
        click(game.findViewById(R.id.room_playing_claw));
        waitUntil("the result", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_room_playing_result_close) != null);
        View result = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The first text of the result dialog is the win message.
        assertEquals("恭喜你，抓中啦！", texts(result).get(0));
        click(result.findViewById(R.id.dialog_room_playing_result_close));
        // Back in the game asks for confirmation in an AlertDialog; its positive button leaves,
        // and back hands the game's result to the room.
        game.onBackPressed();
        TestApp.idleFor(10);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        back(gameController, roomController);
    }

    /**
     * Starts the activity that the given one started last, over it, as the host does.
     */
    static ActivityController<? extends Activity> open(ActivityController<? extends Activity> fromController) throws Exception {
        Activity from = fromController.get();
        // The started intent says what to build; the for-result record, when present, says whether
        // a result is owed.
        Intent next = shadowOf(from).getNextStartedActivity();
        ShadowActivity.IntentForResult forResult = shadowOf(from).getNextStartedActivityForResult();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        // A negative request code means no result was asked for, so only codes of zero or more are
        // kept.
        if (forResult != null && forResult.requestCode >= 0) {
            requests.put(controller, forResult);
        }
        // Pausing the old activity, setting up the new one through resume, then stopping the old
        // one follows Android's order when a new activity covers another.
        fromController.pause();
        controller.setup();
        fromController.stop();
        return controller;
    }

    /**
     * Returns from a finished activity to the one below, which gets its result if it asked for one.
     */
    static void back(ActivityController<? extends Activity> finished, ActivityController<? extends Activity> below) {
        assertTrue(finished.get().isFinishing());
        finished.pause();
        // Removing the request means each result is delivered once.
        ShadowActivity.IntentForResult request = requests.remove(finished);
        // The result reaches the activity below after its restart and before its resume, as
        // Android delivers onActivityResult before onResume.
        below.restart();
        if (request != null) {
            shadowOf(below.get()).receiveResult(request.intent, shadowOf(finished.get()).getResultCode(),
                    shadowOf(finished.get()).getResultIntent());
        }
        below.resume().visible();
        // The finished activity is stopped and destroyed only after the one below is visible; a
        // short idle then runs posted work.
        finished.stop().destroy();
        TestApp.idleFor(10);
    }

    /**
     * performClick is true only when a click listener ran; the 10 ms idle lets work posted by the
     * click run.
     */
    static void click(View view) {
        assertTrue(view.performClick());
        TestApp.idleFor(10);
    }

    /**
     * Searches the activity window's decor view; dialogs have their own windows and are not
     * searched.
     */
    static TextView withText(Activity activity, String text) {
        return TestApp.withText(activity.getWindow().getDecorView(), text);
    }
}
