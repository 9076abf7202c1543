/*
 * Plays the claw machine's two remote camera feeds through a Qiniu RTC conference and sends
 * control commands over a WebSocketController. bindView must run first: it looks up the views and
 * reads the screen width, then setupRtc builds the b client from them, so every later call depends
 * on it. connect stores the GameStartBean and runs the conference join and the WebSocket start
 * together; disconnect clears the view flag and runs the leave and the stop together. The switched
 * flag is shared: switchCamera slides windows by screenWidth from it, and direction remaps
 * commands while it is true.
 */
package com.dorrono.clawcrane.room.playing2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.qiniu.pili.droid.rtcstreaming.ConferenceEvent;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceStateChangedListener;
import com.qiniu.pili.droid.rtcstreaming.RTCMediaSubscribeCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCRemoteAudioEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCRemoteWindowEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCStartConferenceCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCUserEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCVideoWindow;
import com.qiniu.pili.droid.rtcstreaming.b;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;
import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.bean.GameStartBean;
import com.dorrono.libs.basiclib.DimensionUtils;
import com.dorrono.libs.basiclib.Logger2;

import me.galterix.utils.async.Promise;

/**
 * 七牛连麦视频播放类
 */

public class RtcPlayingHelper implements RTCConferenceStateChangedListener, RTCMediaSubscribeCallback, RTCRemoteAudioEventListener, RTCRemoteWindowEventListener, RTCUserEventListener, IPlayingHelper {

    private static final String TAG = RtcPlayingHelper.class.getSimpleName();
    private Context context;
    /**
     * Built once in setupRtc, so upToVideoMember, downToNorMember and release rely on bindView
     * having run.
     */
    private b rtcClient;
    private AspectFrameLayout aspectLayout;
    private GLSurfaceView localSurface;
    //前面的摄像头窗口View
    private View frontWindow;
    private GLSurfaceView frontSurface;

    /**
     * Starts as the layout view but is replaced in onRemoteWindowAttached by the SDK window's
     * view, so switchCamera moves whichever view was assigned last.
     */
    private View sideWindow;
    private GLSurfaceView sideSurface;

    private int screenWidth;//手机的宽度

    /**
     * False means the front window sits at x=0; isFront returns its negation, and reset sets it
     * back to false.
     */
    private boolean switched;//摄像头切换？

    /**
     * Set in connect; upToVideoMember and onRemoteWindowAttached only log or reject while it is
     * null.
     */
    private GameStartBean gameStart; //服务器返回的数据 用于rtc连接

    /**
     * Created by startController; direction and claw call send on it without a null check, so they
     * need startController first.
     */
    private WebSocketController controller;//websocket 连接的类

    @Override
    public void bindView(View view) {
        // Kept for the toast in upToVideoMember and for the application context handed to the
        // client.
        context = view.getContext();

        frontWindow = view.findViewById(R.id.conference_remote_window_a);
        sideWindow = view.findViewById(R.id.conference_remote_window_b);
        frontSurface = view.findViewById(R.id.conference_remote_surfaceview_a);
        sideSurface = view.findViewById(R.id.conference_remote_surfaceview_b);

        screenWidth = DimensionUtils.getScreenWidth(view.getContext());

        localSurface = view.findViewById(R.id.conference_surfaceview);
        aspectLayout = view.findViewById(R.id.conference_acpect);

        // Must come after the lookups above, because setupRtc hands aspectLayout, localSurface and
        // the remote views to the client.
        setupRtc();
    }

    @Override
    public Promise<Object[]> connect(GameStartBean bean) {

        // Stored before Promise.all so that upToVideoMember can read it when its promise body
        // runs.
        gameStart = bean;

        //这里面的方法被封装成了Promise 可以同时进行多个任务 是同时进行！ 便于管理
        return Promise.all(upToVideoMember(), //申请为主播 rtc
                startController(bean));//websocket 长连
    }

    @Override
    public Promise<Object[]> disconnect() {
        // Only clears switched, so isFront returns true again and direction sends commands
        // unchanged.
        reset();

        return Promise.all(downToNorMember(), stopController());
    }

    @Override
    public Promise<Void> upToVideoMember() {
        return Promise.make(promise -> {
            // With no bean there is no user ID, room code or token to join with, so the user sees
            // a toast and the promise rejects with a NullPointerException.
            if (gameStart == null) {
                Toast.makeText(context, "服务器数据错误", Toast.LENGTH_SHORT).show();
                Logger2.e(TAG, "GameStartBean is null");
                promise.reject(new NullPointerException("GameStartBean is null"));
            } else {
                // Joins with the user ID as a string, the room code and the meeting token; the
                // callback resolves on success and rejects with a message carrying the error code
                // on failure.
                rtcClient.a(String.valueOf(gameStart.getUserId()), gameStart.getRoomCode(), gameStart.getMeetingToken(), new RTCStartConferenceCallback() {
                    @Override
                    public void onStartConferenceSuccess() {

                        promise.resolve();

                    }

                    @Override
                    public void onStartConferenceFailed(int errorCode) {

                        promise.reject(new Exception("七牛连麦错误码：" + errorCode));

                    }
                });
            }
        });
    }

    /**
     * 配置连麦的基本参数
     */
    private void setupRtc() {
        // The casts on the following calls choose which overload of a receives this helper, once
        // for each listener interface it implements.
        rtcClient = new b(context.getApplicationContext(), aspectLayout, localSurface, StreamingConfig.getEncodeCodecType());
        rtcClient.a((RTCRemoteAudioEventListener) this);
        rtcClient.a((RTCUserEventListener) this);
        rtcClient.a((RTCRemoteWindowEventListener) this);
        rtcClient.a((RTCMediaSubscribeCallback) this);
        rtcClient.a(StreamingConfig.createRtcConfig());
        rtcClient.a((RTCConferenceStateChangedListener) this);

        // These locals shadow the view fields; each RTCVideoWindow pairs a container view with the
        // GLSurfaceView inside it.
        RTCVideoWindow frontWindow = new RTCVideoWindow(this.frontWindow, this.frontSurface); //把前置摄像头窗口 交给七牛来管理
        RTCVideoWindow sideWindow = new RTCVideoWindow(this.sideWindow, this.sideSurface);

        rtcClient.a(frontWindow ); //设置远端窗口
        rtcClient.a(sideWindow );

        rtcClient.a(StreamingConfig.createCameraSetting(), null);

    }

    @Override
    public Promise<Void> downToNorMember() {
        return Promise.make(locker -> {
            // Resolves straight after calling d(), without waiting for any callback.
            rtcClient.d();
            locker.resolve();
        });
    }

    @Override
    public void switchCamera() { //切换摄像头
        // Example: from false, the first call sets true, moves the front window right by
        // screenWidth and brings the side window to 0; a second call restores the first layout.
        switched = !switched;
        if (switched) {
            frontWindow.setTranslationX(screenWidth);
            sideWindow.setTranslationX(0);
        } else {
            frontWindow.setTranslationX(0);
            sideWindow.setTranslationX(screenWidth);
        }
    }

    @Override
    public boolean isFront() {
        return !switched;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void direction(int command) {
        // In the side view, commands rotate through two four-value cycles, 6→9→7→8→6 and
        // 1→4→2→3→1, so 6 is sent as 9; any other value, such as 5, passes unchanged.
        if (!isFront()) { // 侧面视角时转换方向指令
            switch (command) {
                case 6:
                    command = 9;
                    break;
                case 9:
                    command = 7;
                    break;
                case 7:
                    command = 8;
                    break;
                case 8:
                    command = 6;
                    break;
                case 1:
                    command = 4;
                    break;
                case 4:
                    command = 2;
                    break;
                case 2:
                    command = 3;
                    break;
                case 3:
                    command = 1;
                    break;
            }
        }
        // Produces, for example, {"type":"Control","data":9}.
        controller.send(String.format("{\"type\":\"Control\",\"data\":%d}", command));
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void claw() { //抓娃娃
        // Sends 5 in the same Control envelope, with no remapping for the view.
        controller.send(String.format("{\"type\":\"Control\",\"data\":%d}", 5));
    }

    @Override
    public Promise<Void> startController(GameStartBean bean) {

        // The controller is reused across games, and start runs again for each connect.
        if (controller == null)
            controller = new WebSocketController();
        return controller.start(bean);
    }

    @Override
    public Promise<Void> stopController() {
        return Promise.make(locker -> {
            // Rejects when no controller was ever started, which also makes disconnect's combined
            // promise carry that rejection.
            if (controller != null) {
                controller.stop();
                locker.resolve();
            } else
                locker.reject(new Exception("web socket stop 不掉"));
        });
    }

    @Override
    public void reset() {
        switched = false;
    }

    @Override
    public void release() {
        // Skipped when bindView never ran, since the client is only built there.
        if (rtcClient != null) {
            rtcClient.d();
            rtcClient.b();
        }
    }

    @Override
    public void onConferenceStateChanged(ConferenceEvent state, int errorCode) {
        // Only logs the state; errorCode is not used.
        Logger2.info(TAG, "RTCConferenceState :" + state);
    }

    @Override
    public boolean isSubscribeVideoStream(String s) {
        // Returning true accepts every remote video stream.
        return true;
    }

    @Override
    public void onRemoteAudioPublished(String s) {
    }

    @Override
    public void onRemoteAudioUnpublished(String s) {
    }

    @Override
    public void onRemoteWindowAttached(RTCVideoWindow rtcVideoWindow, String userID) {

        Logger2.info(TAG, "onRemoteWindowAttached ： " + userID);

        // Empty IDs are ignored, and an ID that matches neither the side ID nor the front ID
        // changes nothing.
        if (!TextUtils.isEmpty(userID)) {
            if (gameStart == null) {
                Logger2.e(TAG, "GameStartBean is null");
            } else {
                //无论那个摄像头什么时候进入这个是都会调用

                if (userID.equals(gameStart.getSideId())) { //侧摄像头来了
                    // The side view is parked at screenWidth and the front view at 0, which is the
                    // unswitched layout, whatever switched currently holds.
                    sideWindow = rtcVideoWindow.c();
                    sideWindow.setTranslationX(screenWidth);
                }  else if (userID.equals(gameStart.getFrontId())){ //前置摄像头来了
                    frontWindow = rtcVideoWindow.c();
                    frontWindow.setTranslationX(0);
                }
            }
        }


    }

    @Override
    public void onRemoteWindowDetached(RTCVideoWindow rtcVideoWindow, String s) {
    }

    @Override
    public void onFirstRemoteFrameArrived(String s) {
    }

    @Override
    public void onUserJoinConference(String s) {
    }

    @Override
    public void onUserLeaveConference(String s) {

    }

}
