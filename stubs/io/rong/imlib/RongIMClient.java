/*
 * Stand-in for the RongCloud IM SDK's client, which no registry here serves. It carries chat-room
 * text messages through the chat relay of the stand-in game server, over a WebSocket at the
 * address of the app's rongyun_server_url resource, in JSON frames:
 *  - connect opens the socket with ?token=; the relay refuses an unknown token with HTTP 401
 *    (onTokenIncorrect) and greets a known one with {"op":"connected","userId":..};
 *  - join, quit, info and send go out as {"op":..,"seq":n,"chatRoomId":..} (send adds "content"
 *    and the sender "user" {"id","name","portrait"}) and come back as {"op":"ack","seq":n} with
 *    "error" (an ErrorCode name) when refused, and "sentTime" for a send;
 *  - a chat-room message comes as {"op":"message","content":..,"user":..,"sentTime":..}.
 * Callbacks and listeners are called on the main thread.
 */
package io.rong.imlib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.model.ChatRoomInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();

    private static OnReceiveMessageListener receiveListener;
    private static ConnectionStatusListener statusListener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient httpClient = new OkHttpClient();
    private final Map<Integer, Answer> pending = new HashMap<>();
    private String serverUrl;
    private WebSocket socket;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private int lastSeq;

    public enum ErrorCode {
        RC_NET_UNAVAILABLE("not connected to the chat server"),
        RC_CHATROOM_NOT_EXIST("no such chat room"),
        RC_NOT_IN_CHATROOM("not in the chat room");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        /**
         * Gives 1, 2 and 3 by declaration order, not the SDK's own error numbers.
         */
        public int getValue() {
            return ordinal() + 1;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1), CONNECTED(0), CONNECTING(1), DISCONNECTED(2), TOKEN_INCORRECT(4);

            private final int value;

            ConnectionStatus(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }
    }

    /** What the relay answered to one request: null error when it was done. */
    private interface Answer {
        void on(ErrorCode error, JSONObject frame);
    }

    /**
     * The app key is ignored here, while the SDK uses it to identify the app to its cloud.
     */
    public static void init(Context context, String appKey) {
        int id = context.getResources().getIdentifier("rongyun_server_url", "string", context.getPackageName());
        INSTANCE.serverUrl = context.getString(id);
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static void connect(String token, final ConnectCallback callback) {
        INSTANCE.open(token, callback);
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void logout() {
        if (socket != null) {
            socket.close(1000, "logout");
            socket = null;
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /**
     * messageCount is ignored: no earlier messages are fetched on joining, unlike the SDK, which
     * delivers up to that many recent messages of the room.
     */
    public void joinExistChatRoom(String chatRoomId, int messageCount, final OperationCallback callback) {
        request("join", chatRoomId, null, (error, frame) -> operationDone(callback, error));
    }

    public void quitChatRoom(String chatRoomId, final OperationCallback callback) {
        request("quit", chatRoomId, null, (error, frame) -> operationDone(callback, error));
    }

    @SuppressWarnings("unchecked")
    public void getChatRoomInfo(final String chatRoomId, int count, ChatRoomInfo.ChatRoomMemberOrder order,
                                final ResultCallback callback) {
        request("info", chatRoomId, null, (error, frame) -> {
            if (error != null) {
                callback.onError(error);
            } else {
                // The relay's answer is not read, so the info is always an empty ChatRoomInfo
                // whatever count and order ask for, unlike the SDK, which returns the room's
                // members and member count.
                callback.onSuccess(new ChatRoomInfo());
            }
        });
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, final MessageContent content,
                            String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        JSONObject extra = new JSONObject();
        try {
            // Only TextMessage content is accepted (the cast throws for any other kind), and
            // pushContent and pushData are ignored, unlike the SDK, which sends any
            // MessageContent.
            extra.put("content", ((TextMessage) content).getContent());
            UserInfo user = content.getUserInfo();
            if (user != null) {
                extra.put("user", new JSONObject().put("id", user.getUserId()).put("name", user.getName())
                        .put("portrait", user.getPortraitUri() == null ? null : user.getPortraitUri().toString()));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        callback.onAttached(new Message(content, 0));
        request("send", targetId, extra, (error, frame) -> {
            Message message = new Message(content, error == null ? frame.optLong("sentTime") : 0);
            if (error != null) {
                callback.onError(message, error);
            } else {
                callback.onSuccess(message);
            }
        });
    }

    private static void operationDone(OperationCallback callback, ErrorCode error) {
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onSuccess();
        }
    }

    /**
     * A new connect closes any earlier socket; after a failure nothing reconnects on its own,
     * whereas the SDK retries by itself.
     */
    private void open(String token, final ConnectCallback callback) {
        if (socket != null) {
            socket.close(1000, "reconnect");
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        HttpUrl url = HttpUrl.parse(serverUrl.replaceFirst("^ws", "http")).newBuilder()
                .addQueryParameter("token", token).build();
        socket = httpClient.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            private boolean connected;

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                final JSONObject frame;
                try {
                    frame = new JSONObject(text);
                } catch (JSONException e) {
                    return;
                }
                mainHandler.post(() -> {
                    String op = frame.optString("op");
                    if ("connected".equals(op)) {
                        connected = true;
                        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                        callback.onSuccess(frame.optString("userId"));
                    } else if ("ack".equals(op)) {
                        Answer answer = pending.remove(frame.optInt("seq"));
                        String error = frame.optString("error", null);
                        if (answer != null) {
                            answer.on(error == null ? null : ErrorCode.valueOf(error), frame);
                        }
                    } else if ("message".equals(op) && receiveListener != null) {
                        // The remaining count is always 0, since messages come one per frame with
                        // no batch to count down.
                        receiveListener.onReceived(toMessage(frame), 0);
                    }
                });
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                mainHandler.post(() -> closed(webSocket, ConnectionStatusListener.ConnectionStatus.DISCONNECTED));
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                final boolean badToken = response != null && response.code() == 401;
                mainHandler.post(() -> {
                    if (closed(webSocket, badToken ? ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT
                            : ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE) && !connected) {
                        if (badToken) {
                            callback.onTokenIncorrect();
                        } else {
                            callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Drops what waits on the socket that ended; false when it was an older socket, already
     * replaced.
     */
    private boolean closed(WebSocket ended, ConnectionStatusListener.ConnectionStatus newStatus) {
        if (ended != socket) {
            return false;
        }
        socket = null;
        setStatus(newStatus);
        Map<Integer, Answer> waiting = new HashMap<>(pending);
        pending.clear();
        for (Answer answer : waiting.values()) {
            answer.on(ErrorCode.RC_NET_UNAVAILABLE, null);
        }
        return true;
    }

    private void request(String op, String chatRoomId, JSONObject frame, final Answer answer) {
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            mainHandler.post(() -> answer.on(ErrorCode.RC_NET_UNAVAILABLE, null));
            return;
        }
        try {
            frame = frame == null ? new JSONObject() : frame;
            frame.put("op", op).put("seq", ++lastSeq).put("chatRoomId", chatRoomId);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        pending.put(lastSeq, answer);
        socket.send(frame.toString());
    }

    private static Message toMessage(JSONObject frame) {
        TextMessage content = TextMessage.obtain(frame.optString("content"));
        JSONObject user = frame.optJSONObject("user");
        if (user != null) {
            String portrait = user.optString("portrait", null);
            content.setUserInfo(new UserInfo(user.optString("id"), user.optString("name"),
                    portrait == null ? null : Uri.parse(portrait)));
        }
        return new Message(content, frame.optLong("sentTime"));
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        if (status != newStatus) {
            status = newStatus;
            if (statusListener != null) {
                statusListener.onChanged(newStatus);
            }
        }
    }
}
