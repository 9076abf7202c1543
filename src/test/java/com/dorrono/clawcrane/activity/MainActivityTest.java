package com.dorrono.clawcrane.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.server.TestApp.idleFor;
import static standin.server.TestApp.idleUntil;
import static standin.server.TestApp.texts;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.balance.RechargeDialogFragment;
import com.dorrono.clawcrane.gamerecord.GameRecordActivity;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.login.LoginDialogFragment;
import com.dorrono.clawcrane.main.DaySignDialog;
import com.dorrono.clawcrane.main.home.HomeFragment;
import com.dorrono.clawcrane.main.me.MeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StartupArea;
import standin.server.TestApp;
import standin.server.TestServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainActivityTest {
    private static final int SPLASH_MILLIS = 1000;

    private MainActivity activity;

    private MainActivity start(TestApp.Step beforeLaunch) throws Exception {
        activity = (MainActivity) TestApp.start(beforeLaunch).get();
        return activity;
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private Fragment tab(Class<?> type) {
        return activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
    }

    private boolean showsRooms() {
        return texts(view(R.id.main_content)).contains("小熊抓抓乐");
    }

    @Test
    public void startShowsTheSplashThenTheServersRoomsAndBanners() throws Exception {
        start(() -> {
        });
        ViewGroup splash = (ViewGroup) view(R.id.main_splash_content);
        idleUntil("the splash", () -> splash.getChildCount() > 0);
        assertTrue(texts(splash).contains("魔力抓娃娃"));

        idleFor(SPLASH_MILLIS);
        idleUntil("the rooms", this::showsRooms);
        assertEquals(0, splash.getChildCount());
        assertEquals(View.VISIBLE, view(R.id.item_home_banner).getVisibility());
        assertEquals("魔力抓娃娃", ((TextView) view(R.id.title_text)).getText().toString());
        // No one is signed in: no coins to show.
        assertEquals(View.GONE, view(R.id.toolbar_title_home_right_num).getVisibility());
        // The server's release is this version: its answer, well within a second, offers no update.
        long asked = System.currentTimeMillis();
        idleUntil("the update check's answer", () -> System.currentTimeMillis() > asked + 1000);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theMeTabReplacesHomeAndAsksToSignInForRecordsThenHomeComesBack() throws Exception {
        start(() -> {
        });
        idleUntil("the rooms", this::showsRooms);
        ViewGroup tabs = (ViewGroup) view(R.id.navigation_tab_bar);

        tabs.getChildAt(1).performClick();
        idleFor(200);
        assertTrue(tab(MeFragment.class).isVisible());
        assertTrue(tab(HomeFragment.class).isHidden());
        assertEquals(View.GONE, view(R.id.navigation_toolbar).getVisibility());
        assertEquals("点击登录", ((TextView) view(R.id.me_login_btn)).getText().toString());
        assertFalse(tabs.getChildAt(1).isEnabled());

        view(R.id.me_game_record).performClick();
        idleUntil("the login dialog", () -> activity.getSupportFragmentManager()
                .findFragmentByTag(LoginDialogFragment.class.getName()) != null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((LoginDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(LoginDialogFragment.class.getName())).dismiss();

        tabs.getChildAt(0).performClick();
        idleFor(200);
        assertTrue(tab(HomeFragment.class).isVisible());
        assertTrue(tab(MeFragment.class).isHidden());
        assertEquals(View.VISIBLE, view(R.id.navigation_toolbar).getVisibility());
        assertTrue(showsRooms());
    }

    @Test
    public void aSignedInUserSeesTheirNameOnTheMeTabAndItsEntriesOpen() throws Exception {
        start(() -> TestApp.signIn("13800000502"));
        ((ViewGroup) view(R.id.navigation_tab_bar)).getChildAt(1).performClick();
        idleFor(200);
        assertEquals("玩家0502", ((TextView) view(R.id.me_login_btn)).getText().toString());

        view(R.id.me_game_record).performClick();
        assertEquals(GameRecordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        idleFor(100);
        view(R.id.me_charge).performClick();
        idleUntil("the recharge dialog", () -> activity.getSupportFragmentManager()
                .findFragmentByTag(RechargeDialogFragment.class.getName()) != null);
    }

    @Test
    public void aFailedRoomListShowsTheErrorViewAndRetryLoadsIt() throws Exception {
        String[] rooms = new String[1];
        start(() -> {
            rooms[0] = ApiUrls.HOME_ROOM_LIST;
            ApiUrls.HOME_ROOM_LIST = rooms[0] + "/gone";
        });
        idleUntil("the error view", () -> view(R.id.errorView).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.server_error_tip), ((TextView) view(R.id.error_tip)).getText().toString());

        ApiUrls.HOME_ROOM_LIST = rooms[0];
        view(R.id.errorRetry).performClick();
        idleUntil("the rooms", this::showsRooms);
        assertEquals(View.GONE, view(R.id.errorView).getVisibility());
    }

    @Test
    public void theDaySignInClaimRaisesTheCoins() throws Exception {
        start(() -> TestApp.signIn("13800000501"));
        TextView coins = (TextView) view(R.id.toolbar_title_home_right_num);
        assertEquals(View.VISIBLE, coins.getVisibility());
        assertEquals("100", coins.getText().toString());

        idleFor(SPLASH_MILLIS);
        idleUntil("the day sign-in dialog", () -> activity.getSupportFragmentManager()
                .findFragmentByTag(DaySignDialog.class.getName()) != null);
        DaySignDialog dialog = (DaySignDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(DaySignDialog.class.getName());
        TextView claim = dialog.getView().findViewById(R.id.day_sign_dialog_sign);
        assertEquals("领取5魔力币", claim.getText().toString());

        claim.performClick();
        idleUntil("the new coins", () -> "105".equals(coins.getText().toString()));
        assertEquals("签到成功，获得5魔力币", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void theUpdateDialogOffersTheServersNewerVersionAndDownloadsIt() throws Exception {
        Object updates = TestServer.call(null, "area", StartupArea.class);
        start(() -> TestServer.call(updates, "publish", 118, "1.2.6"));
        try {
            idleFor(SPLASH_MILLIS);
            idleUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(texts(dialog.getWindow().getDecorView()).contains("发现新版本"));
            assertTrue(texts(dialog.getWindow().getDecorView()).contains("最新版本: 1.2.6\n新版本大小: 0 B\n\n更新内容:\n修复了一些问题，提升了稳定性"));

            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idleFor(100);
            Cursor downloads = ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE))
                    .query(new DownloadManager.Query());
            assertTrue(downloads.moveToFirst());
            assertEquals("app-ClawCrane-1.2.6.apk", downloads.getString(downloads.getColumnIndex(DownloadManager.COLUMN_TITLE)));
            assertTrue(downloads.getString(downloads.getColumnIndex(DownloadManager.COLUMN_URI)).endsWith("/files/app-1.2.6.apk"));
        } finally {
            TestServer.call(updates, "publish", 117, "1.2.5");
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        start(() -> {
        });
        idleFor(SPLASH_MILLIS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());

        idleFor(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
