/*
 * Keeps one OkHttp WebSocket open to the control URL from GameStartBean. start builds the client
 * once, cancels its earlier calls and opens a socket, and its promise resolves in onOpen or
 * rejects in onFailure. The open socket is stored in a field that send writes to and stop closes.
 * Text messages from the server are only logged.
 */
package com.dorrono.clawcrane.room.playing2;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.dorrono.clawcrane.bean.GameStartBean;
import com.dorrono.libs.basiclib.Logger2;

import me.galterix.utils.async.Promise;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * 控制机子的控制器 用于人和娃娃机之间的双向连接 用于发送控制指令
 * <br/>
 * 注意： 本组件连接服务器下发的控制地址【操作指令长连】
 */

public class WebSocketController implements IPlayingController {

    private static final String TAG = "web socket";
    /**
     * Assigned only in onOpen and cleared in stop; while it is null, send drops messages.
     */
    private WebSocket socket;

    /**
     * Built on the first start and reused for later ones.
     */
    private OkHttpClient httpClient;

    //传入服务器分配的信息
    @Override
    public Promise<Void> start(GameStartBean bean) {
        Log.d(TAG, "start: ");
        return Promise.make(promise -> {
            if (httpClient == null) { //OkHttp 客户端
                httpClient = new OkHttpClient.Builder()
                        .retryOnConnectionFailure(true)  //连接失败时重试
                        .build();
            }
            Request request = new Request.Builder() //创建request
                    .url(bean.getControlUrl())    //控制连接地址
                    .build();

            // Cancels every call on this client's dispatcher, including an earlier socket that is
            // still connecting, before the new one is opened.
            httpClient.dispatcher().cancelAll();
            try {
                // newWebSocket returns at once and connects in the background, so the promise is
                // settled by the listener callbacks, except when the call itself throws and the
                // catch rejects it.
                httpClient.newWebSocket(request, new WebSocketListener() {  //创建webSocket 连接  里面是监听事件

                    @Override//web socket 连接成功的时候调用
                    public void onOpen(WebSocket webSocket, Response response) {
                        // Stored before resolving, so send works as soon as start's promise
                        // resolves.
                        socket = webSocket;  //把连接成功的 webSocket 存起来
                        Logger2.debug(TAG, "onOpen: " + response);
                        promise.resolve();
                    }

                    //接收服务器的回调
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        // Text is only logged, and binary messages are ignored.
                        Logger2.debug(TAG, "onMessage: " + text);
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, ByteString bytes) {
                    }

                    @SuppressLint("DefaultLocale")
                    @Override
                    public void onClosing(WebSocket webSocket, int code, String reason) {
                        Logger2.debug(TAG, String.format("onClosing: code = %d, reason = %s", code, reason));
                    }

                    @SuppressLint("DefaultLocale")
                    @Override
                    public void onClosed(WebSocket webSocket, int code, String reason) {
                        // Logging only; the socket field is not cleared here.
                        Logger2.debug(TAG, String.format("onClosed: code = %d, reason = %s", code, reason));
                    }

                    //创建失败 或者断开的时候回调
                    @Override
                    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                        Logger2.debug(TAG, t == null || TextUtils.isEmpty(t.getMessage()) ? "WebSocket 失败了" : t.getMessage());

                        // Wraps t, which the check above allows to be null.
                        promise.reject(new Exception(t));

                        // Only the current socket's failure cancels the client's calls: a socket
                        // that stop() replaced fails late, when the next game's link is on its way.
                        if (httpClient != null && webSocket == socket)
                            httpClient.dispatcher().cancelAll();
                    }
                });
            } catch (Exception e) {
                promise.reject(e);
                e.printStackTrace();
            }
        });
    }

    //停止web socket
    @Override
    public Promise<Void> stop() {
        if (socket != null) {
            try {
                // 1000 is the WebSocket normal-closure code.
                socket.close(1000, "normal close"); //状态代码-原因
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when close throws, so later send calls log an error instead of writing.
            socket = null;
        }
        if (httpClient != null)
            httpClient.dispatcher().cancelAll();
        // Resolves at once, without waiting for onClosed.
        return Promise.resolve((Void) null);
    }

    //web socket 发送数据给服务器  发送命令
    @Override
    public void send(String message) {
        Log.d(TAG, "send: " + message);
        // When no socket is open, the message is only logged as an error and dropped.
        if (socket != null)
            socket.send(message);
        else
            Log.e(TAG, "invalid message, send: " + message);
    }

}
