/*
 * Exercises the Home tab of the main screen against the TestServer backend. Each test starts the
 * app and waits for the first page of room cards, then drives paging through the list footer, card
 * taps, pull to refresh, the room-state poll, a banner tap and the win ticker. Helpers change
 * server state through TestServer.call's reflective calls: setMachineStatus edits a machine,
 * failOnce wraps the room-list route in a proxy that fails one request, and the ticker test
 * records a won game. card looks only among laid-out rows, so tests scroll before looking up a
 * room further down.
 */
package com.dorrono.clawcrane.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.holder.RoomCardViewHolder;
import com.dorrono.clawcrane.main.me.WebViewActivity;
import com.dorrono.clawcrane.room.detail2.RoomDetailActivity2;
import com.dorrono.libs.banner.BannerView;
import com.libs.dorrono.refresh.LoadMoreRecyclerView;
import com.libs.dorrono.refresh.MagicRefreshLayout;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import standin.server.Games;
import standin.server.RoomArea;
import standin.server.TestApp;
import standin.server.TestServer;

/**
 * The Home tab from the program's start, against the stand-in server: its rooms come two a page
 * (小熊抓抓乐 and 兔子乐园 free, then 招财猫 free and 柴犬屋 offline), under two banners.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeFragmentTest {
    private ActivityController<? extends Activity> app;
    private Activity activity;

    @Before
    public void start() throws Exception {
        app = TestApp.start();
        activity = app.get();
        // The second room of page one; once its card is laid out, the first page is on screen.
        TestApp.idleUntil("the first page", () -> card("兔子乐园") != null);
    }


    /**
     * Finds the room area, then the machine by id, and calls its setStatus.
     */
    private static void setMachineStatus(long machineId, int status) throws Exception {
        Object machine = TestServer.call(TestServer.call(null, "area", RoomArea.class), "machine", machineId);
        TestServer.call(machine, "setStatus", status);
    }

    /** The server's next answer for that page of rooms is an error, as on a dropped connection. */
    private static void failOnce(String page) throws Exception {
        // The running server is kept in the system properties under TestServer.INSTANCE.
        Object server = System.getProperties().get(TestServer.INSTANCE);
        // The private routes map is read by reflection; its key is the method, a space and the
        // route's path.
        Field routes = server.getClass().getDeclaredField("routes");
        routes.setAccessible(true);
        Object rooms = ((Map<?, ?>) routes.get(server)).get("GET " + TestServer.call(null, "path", "home_room_list"));
        // compareAndSet lets only the first request for the page fail; every later one reaches the
        // original handler.
        AtomicBoolean failed = new AtomicBoolean();
        // The proxy implements the handler's first interface, taken here as the route type.
        Class<?> type = rooms.getClass().getInterfaces()[0];
        // Registering the proxy under the same route replaces the original handler for all later
        // requests.
        TestServer.call(null, "get", "home_room_list", Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    // The page parameter is compared as text, so requests for other pages pass
                    // straight through.
                    if (page.equals(TestServer.call(args[0], "param", "page")) && failed.compareAndSet(false, true)) {
                        throw new IOException("connection dropped");
                    }
                    return method.invoke(rooms, args);
                }));
    }

    private LoadMoreRecyclerView list() {
        return ((MagicRefreshLayout) activity.findViewById(R.id.homeRefreshLayout)).getLoadMoreRecyclerView();
    }

    /** The card of the room of that name among the laid-out rows, or null. */
    private View card(String roomName) {
        LoadMoreRecyclerView list = list();
        // Only laid-out children are searched; rows scrolled off screen are not children, so their
        // rooms give null.
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof RoomCardViewHolder
                    && roomName.equals(text(holder.itemView, R.id.item_home_list_card_name))) {
                return holder.itemView;
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String footer() {
        // Scrolling to the last item lays out the footer so its text can be read.
        list().scrollToPosition(list().getAdapter().getItemCount() - 1);
        TestApp.idleFor(100);
        return text(list(), R.id.footerview_more_tv);
    }

    @After
    public void finish() throws Exception {
        TestApp.finish();
    }

    @Test
    public void theNextPageLoadsOnAFooterTapAndACardTapOpensItsRoomUnlessOffline() throws Exception {
        // The second page is not loaded yet.
        assertNull(card("招财猫"));
        assertEquals("点击加载更多", footer());
        // The first ask for the second page fails; the list asks for that page again, not the next.
        failOnce("2");
        list().findViewById(R.id.footerview_root_loadmore).performClick();
        TestApp.idleUntil("the second page", () -> card("柴犬屋") != null);
        assertEquals("- End -", footer());
        // After both pages the adapter holds 7 items and the footer reads "- End -".
        assertEquals(7, list().getAdapter().getItemCount());

        card("柴犬屋").performClick();
        TestApp.idleFor(100);
        // An offline room shows a toast and starts nothing.
        assertEquals(activity.getString(R.string.room_offline_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Scrolls back so the first card is laid out again.
        list().scrollToPosition(0);
        TestApp.idleFor(100);
        card("小熊抓抓乐").performClick();
        TestApp.idleFor(100);
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals(RoomDetailActivity2.class.getName(), room.getComponent().getClassName());
        // The room intent carries the room's id, 1 for the first room.
        assertEquals(1L, room.getLongExtra("room_id", 0));

        // A pull after the last page brings page 1 back; page 1 is too short to fill the screen,
        // so the list loads the second page again by itself.
        MagicRefreshLayout layout = activity.findViewById(R.id.homeRefreshLayout);
        layout.startRefresh();
        // The wait needs both the refresh to have stopped and the count back at 7, because the
        // second page loads again after the first.
        TestApp.idleUntil("the second page again",
                () -> !layout.isRefreshingOrLoading() && list().getAdapter().getItemCount() == 7);
        assertEquals("- End -", footer());
        assertNotNull(card("柴犬屋"));
    }

    @Test
    public void theRoomStatePollShowsAChangedStateEvery30sAndOnReturn() throws Exception {
        assertEquals("空闲中", text(card("兔子乐园"), R.id.item_home_list_card_state));
        // Machine 201 takes a player; 202 is offline, so the room has no free machine left.
        setMachineStatus(201, 3);
        // The finally sets machine 201 back to status 1 even when a wait or assertion fails.
        try {
            // Advances the clock through a full 30 s poll period so the changed state is fetched.
            TestApp.idleFor(30_000);
            TestApp.idleUntil("the room in play", () -> "游戏中".equals(text(card("兔子乐园"), R.id.item_home_list_card_state)));

            // The status changes while the screen is paused, so only the fetch on resume, not the
            // poll, can show it before the wait ends.
            app.pause();
            setMachineStatus(201, 1);
            app.resume();
            TestApp.idleUntil("the room free again", () -> "空闲中".equals(text(card("兔子乐园"), R.id.item_home_list_card_state)));
        } finally {
            setMachineStatus(201, 1);
        }
    }

    @Test
    public void aBannerTapOpensItsPageInTheAppsWebView() throws Exception {
        ViewPager pager = ((BannerView) activity.findViewById(R.id.item_home_banner)).getViewPager();
        // Taps the cover of the first banner page.
        pager.getChildAt(0).findViewById(R.id.item_home_banner_list_cover).performClick();
        TestApp.idleFor(100);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The link is an implicit ACTION_VIEW intent, and the package manager resolves it to the
        // app's WebViewActivity.
        assertEquals(WebViewActivity.class.getName(),
                activity.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // The page is the server's, and the click is counted under the banner's name, its title.
        String page = new OkHttpClient().newCall(new Request.Builder()
                .url(link.getData().getQueryParameter("url")).build()).execute().body().string();
        // Extracts the text between the title tags; (?s) lets the dots match across newlines.
        String name = page.replaceAll("(?s).*<title>(.*)</title>.*", "$1");
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("Answers");
        // The last analytics event must hold the banner name as a map value, ending with "=" +
        // name + "}".
        assertTrue(events.get(events.size() - 1).msg.contains("=" + name + "}"));
    }

    @Test
    public void aRefreshBringsTheLatestWinIntoTheTicker() throws Exception {
        Object core = TestServer.call(null, "core");
        // Signs the winner in on the server with the code the server itself sent; the last
        // argument is null.
        Object winner = TestServer.call(core, "signIn", "13900000005", TestServer.call(core, "sendCode", "13900000005"), null);
        Object rooms = TestServer.call(null, "area", RoomArea.class);
        // Creates a game for the winner in room 1 on machine 101, then sets its success and over
        // fields directly so it counts as a finished win.
        Object game = TestServer.call(TestServer.call(null, "area", Games.class), "newGame", winner, TestServer.call(rooms, "room", 1L),
                TestServer.call(rooms, "machine", 101L));
        game.getClass().getField("isSuccess").set(game, true);
        game.getClass().getField("over").set(game, true);

        ((MagicRefreshLayout) activity.findViewById(R.id.homeRefreshLayout)).startRefresh();
        // The ticker row may not be laid out yet, so the wait checks for a null view before
        // reading its text.
        TestApp.idleUntil("the win in the ticker", () -> {
            View tip = list().findViewById(R.id.item_home_success_description);
            return tip != null && "\uD83C\uDF89成功的抓到了 棕色小熊".equals(((TextView) tip).getText().toString())
                    && "玩家0005".equals(text(list(), R.id.item_home_success_user_name));
        });
        assertEquals("玩家0005", text(list(), R.id.item_home_success_user_name));
    }
}
