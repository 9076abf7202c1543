package com.dorrono.clawcrane.livechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.MagicSession;
import com.dorrono.libs.magichttp.HttpManager;
import com.dorrono.libs.magichttp.cookieStore.PersistentCookieStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import io.rong.imlib.RongIMClient;
import me.galterix.utils.async.Promise;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.TestServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveChatKitTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final OkHttpClient http = new OkHttpClient();

    private LiveChatKit start() throws Exception {
        TestServer.start();
        ApiUrls.init(app);
        MagicSession.init(app);
        HttpManager.init(app.getCacheDir(), HttpManager.generateOkHttpStack(app, new PersistentCookieStore(app), http));
        LiveChatKit.init(app);
        return LiveChatKit.getInstance();
    }

    @SuppressWarnings("unchecked")
    private static <T> T await(Promise<T> promise) throws Exception {
        AtomicReference<Object[]> outcome = new AtomicReference<>();
        promise.done((e, value) -> outcome.set(new Object[]{e, value}));
        long end = System.currentTimeMillis() + 10000;
        while (outcome.get() == null) {
            if (System.currentTimeMillis() > end) {
                fail("no answer");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (outcome.get()[0] != null) {
            throw (Exception) outcome.get()[0];
        }
        return (T) outcome.get()[1];
    }

    /** Another viewer of the chat room, straight on the relay's socket. */
    private WebSocket otherViewer(String chatRoomId, BlockingQueue<JSONObject> frames) throws Exception {
        String body = http.newCall(new Request.Builder().url(ApiUrls.RONGYUN_TOKEN).build()).execute().body().string();
        String token = new JSONObject(body).getString("token");
        WebSocket socket = http.newWebSocket(new Request.Builder().url("ws://127.0.0.1:18080/chat?token=" + token).build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        try {
                            frames.add(new JSONObject(text));
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                    }
                });
        assertEquals("connected", frames.poll(5, TimeUnit.SECONDS).getString("op"));
        socket.send(new JSONObject().put("op", "join").put("seq", 1).put("chatRoomId", chatRoomId).toString());
        assertFalse(frames.poll(5, TimeUnit.SECONDS).has("error"));
        return socket;
    }

    @Test
    public void aStaleTokenIsReplacedAndChatRoomMessagesTravelThroughTheRelay() throws Exception {
        app.getSharedPreferences("rongyun_token_sp", Context.MODE_PRIVATE).edit()
                .putString("rongyun_token", "stale").commit();
        LiveChatKit kit = start();
        List<LiveChatMessage> received = new ArrayList<>();
        kit.addReceiveMessageListener((message, left) -> received.add(LiveChatMessage.parse(message)));

        assertNotNull(await(kit.connect()));
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED,
                RongIMClient.getInstance().getCurrentConnectionStatus());
        await(kit.joinChatRoom("2"));
        BlockingQueue<JSONObject> frames = new LinkedBlockingQueue<>();
        WebSocket other = otherViewer("2", frames);

        LiveChatMessage.JoinRoomMessage join = new LiveChatMessage.JoinRoomMessage();
        join.setSenderType("user");
        join.setContent("");
        await(kit.sendMessage(join.toTextMessage()));
        JSONObject relayed = frames.poll(5, TimeUnit.SECONDS);
        assertEquals(4, new JSONObject(relayed.getString("content")).getInt("type"));

        other.send(new JSONObject().put("op", "send").put("seq", 2).put("chatRoomId", "2").put("content",
                "{\"type\":3,\"senderType\":\"system\",\"machineId\":201,\"machineStatus\":3}").toString());
        long end = System.currentTimeMillis() + 5000;
        while (received.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        LiveChatMessage.GameStatusMessage status = (LiveChatMessage.GameStatusMessage) received.get(0);
        assertEquals(201, status.getMachineId());
        assertEquals(3, status.getMachineStatus());
        assertTrue(status.getSentTime() > 0);
        other.close(1000, null);
    }
}
