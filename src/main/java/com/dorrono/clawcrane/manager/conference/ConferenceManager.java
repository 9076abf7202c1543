/*
 * Runs an RTC conference and an MQTT control channel through a small state machine driven by
 * messages on one Handler. Public calls such as initialize and startConference only post commands.
 * StateHandler hands each message to the current state, which may act on it, save it for later, or
 * name a pending state; the exit and enter of that transition run after processMessage returns.
 * The path goes idle, init (engine built from the view config), connect, start conference (MQTT
 * connect then conference start, each retried, under a timeout) and running, where control
 * messages are published over MQTT. Results reach the caller's listener through a second Handler
 * on the main looper.
 */
package com.dorrono.clawcrane.manager.conference;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceStateChangedListener;
import com.qiniu.pili.droid.rtcstreaming.RTCMediaSubscribeCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCRemoteAudioEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCRemoteWindowEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCStartConferenceCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCUserEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCVideoWindow;
import com.dorrono.clawcrane.bean.ControlMessageBean;
import com.dorrono.clawcrane.manager.MqttManager;
import com.dorrono.clawcrane.room.playing2.StreamingConfig;
import com.dorrono.libs.basiclib.Logger2;

import java.net.ConnectException;
import java.util.LinkedList;

/**
 * initRtcEngine passes this instance to the engine once for each listener interface. Of these
 * callbacks only onRemoteWindowAttached changes any state; the rest log, return true or do
 * nothing.
 */
public class ConferenceManager
        implements RTCConferenceStateChangedListener, RTCMediaSubscribeCallback, RTCRemoteAudioEventListener, RTCRemoteWindowEventListener, RTCUserEventListener {

    private final static String TAG = ConferenceManager.class.getSimpleName();

    /**
     * Commands from callers sit in the 2000s, internal events in the 3000s and main-thread
     * notifications in the 4000s, so the what values posted to the state handler never collide.
     */
    private static final int BASE = 2000;

    private static final int CMD_STATE_INIT = BASE + 1;
    private static final int CMD_STATE_CONNECT = BASE + 2;
    private static final int CMD_CONFERENCE_RESUME = BASE + 3;
    private static final int CMD_CONFERENCE_PAUSE = BASE + 4;
    private static final int CMD_CONFERENCE_DESTROY = BASE + 5;
    private static final int CMD_CONFERENCE_STOP = BASE + 6;
    private static final int CMD_SEND_CONTROL_DATA = BASE + 7;
    private static final int CMD_SEND_CONTROL_DATA_CLAW = BASE + 8;
    private static final int EVENT_BASE = 3000;
    private static final int EVENT_MQTT_CONNECT_SUCCESS = EVENT_BASE + 1;
    private static final int EVENT_MQTT_CONNECT_FAILURE = EVENT_BASE + 2;
    private static final int EVENT_STATRT_INIT = EVENT_BASE + 3;
    private static final int EVENT_STATRT_CONNECT = EVENT_BASE + 4;
    private static final int EVENT_START_CONFERENCE_FAILURE = EVENT_BASE + 5;
    private static final int EVENT_START_CONFERENCE_SUCCESS = EVENT_BASE + 6;
    private static final int EVENT_START_CONFERENCE_TIMEOUT = EVENT_BASE + 7;
    private static final int EVENT_LOOP_SEND_CONTROL_MESSAGE = EVENT_BASE + 8;

    private static final int NOTIFY_BASE = 4000;
    private static final int NOTIFY_START_CONFERENCE_SUCCESS = NOTIFY_BASE + 1;
    private static final int NOTIFY_START_CONFERENCE_FAILURE = NOTIFY_BASE + 2;

    private OnStartConferenceResultListener resultListener;

    private Context context;
    /**
     * Built in initRtcEngine and set to null when IdleState enters. The states that use it without
     * a null check only come after InitState in the flow.
     */
    private com.qiniu.pili.droid.rtcstreaming.b rtcEngine;
    private ConferenceViewConfig viewConfig;
    private ConferenceInfo conferenceInfo;
    /**
     * swapViews writes this on the caller's thread while publishControlMessage reads it on the
     * state handler's looper. volatile makes each write visible there.
     */
    private volatile boolean swapped;

    /**
     * All in milliseconds. A start attempt gets 5000 ms in total. Each MQTT or conference failure
     * is retried 300 ms later, and a looping control message repeats every 200 ms.
     */
    public static final long START_CONFERENCE_TIMEOUT_TIME = 5 * 1000;
    public static final long CONNECT_RETRY_DELAYED_TIME = 300;
    public static final long SEND_CONTROL_DELAYED_TIME = 200;

    private Handler stateHandler;
    /**
     * Messages deferred by a state until a later state enters. push adds at the head and poll
     * takes from the head, newest first, which the front insertion on replay turns back into
     * oldest first.
     */
    protected LinkedList<Message> messageQueue = new LinkedList<Message>();
    private IState idleState = new IdleState();
    private IState initState = new InitState();
    private IState connectState = new ConnectState();
    private IState startConferenceState = new StartConferenceState();
    private IState runningState = new RunningState();

    /**
     * currentState only changes in processPendingState and release. States record the next state
     * in pendingState during processMessage and never switch mid-message.
     */
    private IState currentState;
    private IState pendingState;

    /**
     * Bound to the main looper, so the listener runs on the main thread whichever looper drives
     * the state machine. null means success; on failure the Throwable comes from obj.
     */
    private Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NOTIFY_START_CONFERENCE_SUCCESS:
                    if (resultListener != null) {
                        resultListener.onStartConferenceResult(null);
                    }
                    break;

                case NOTIFY_START_CONFERENCE_FAILURE:
                    if (resultListener != null) {
                        resultListener.onStartConferenceResult((Throwable) msg.obj);
                    }
                    break;
            }
        }
    };

    public interface OnStartConferenceResultListener {
        void onStartConferenceResult(Throwable exception);
    }

    /**
     * looper decides the thread all state work runs on. The machine starts in idleState without
     * calling its enter, so the fields keep their defaults.
     */
    public ConferenceManager(Context context, Looper looper) {
        this.context = context;
        this.stateHandler = new StateHandler(looper);

        currentState = idleState;
    }

    public interface IState {
        // 进入当前状态时,产生的行为
        void enter();

        // 从当前状态退出时, 需要做的工作
        void exit();

        // 在当前状态下能够处理的Message
        void processMessage(Message msg);
    }

    public abstract class BaseState implements IState {

        /**
         * Each saved message goes to the front of the queue, so it is handled before anything
         * already pending. They are taken newest first, so the oldest saved message is handled
         * first.
         */
        @Override
        public void enter() {
            // replay messages saved while another state was active
            Message msg = pollSavedMessage();

            while (msg != null) {

                sendMessageToFront(msg);

                msg = pollSavedMessage();
            }
        }

    }

    /**
     * Start state and resting point after release. Only CMD_STATE_INIT has a case here, so start,
     * pause, resume, stop and control commands sent before initialize are dropped, not saved.
     */
    private class IdleState extends BaseState {

        @Override
        public void enter() {
            super.enter();
            rtcEngine = null;
            viewConfig = null;
            conferenceInfo = null;
        }

        @Override
        public void exit() {

        }

        @Override
        public void processMessage(Message msg) {
            switch (msg.what) {
                case CMD_STATE_INIT:
                    setPendingState(initState);
                    // Posted to the back of the queue, so it is handled by InitState, which this
                    // message's transition enters first.
                    sendMessage(EVENT_STATRT_INIT, msg.obj);
                    break;
            }
        }
    }

    private class InitState extends BaseState {

        @Override
        public void enter() {
            super.enter();

        }

        @Override
        public void exit() {

        }

        @Override
        public void processMessage(Message msg) {
            switch (msg.what) {
                // Example: initialize then startConference queue INIT, CONNECT. Idle handles INIT
                // and posts EVENT_STATRT_INIT behind CONNECT, so InitState saves CONNECT, builds
                // the engine, and ConnectState's enter replays CONNECT.
                case CMD_STATE_CONNECT:
                case CMD_CONFERENCE_RESUME:
                case CMD_CONFERENCE_PAUSE:
                    saveMessage(msg);
                    break;

                case EVENT_STATRT_INIT:
                    initRtcEngine((ConferenceViewConfig) msg.obj);
                    setPendingState(connectState);
                    break;

            }
        }
    }

    private class ConnectState extends BaseState {

        @Override
        public void enter() {
            super.enter();

            // Each new connect cycle starts unswapped; the view translations are left as they are.
            swapped = false;
        }

        @Override
        public void exit() {

        }

        @Override
        public void processMessage(Message msg) {
            switch (msg.what) {
                // A caller's CMD_STATE_CONNECT and an EVENT_STATRT_CONNECT forwarded by
                // RunningState both re-post EVENT_STATRT_CONNECT with the info.
                // StartConferenceState then handles it by connecting MQTT.
                case CMD_STATE_CONNECT:
                case EVENT_STATRT_CONNECT:
                    sendMessage(EVENT_STATRT_CONNECT, msg.obj);
                    setPendingState(startConferenceState);
                    break;

                case CMD_CONFERENCE_RESUME:
                    rtcEngine.f();
                    break;

                case CMD_CONFERENCE_PAUSE:
                    rtcEngine.g();
                    break;
            }
        }
    }

    /**
     * One attempt runs in two steps, MQTT connect then conference start. Each step is retried
     * every 300 ms on failure until success or until the timeout posted on entry fires.
     */
    private class StartConferenceState extends BaseState {

        @Override
        public void enter() {
            super.enter();

            // Cancelled on exit, so it never ends a later attempt.
            sendDelayedMessage(EVENT_START_CONFERENCE_TIMEOUT, START_CONFERENCE_TIMEOUT_TIME);
        }

        @Override
        public void exit() {
            removeMessages(EVENT_START_CONFERENCE_TIMEOUT);
        }

        @Override
        public void processMessage(Message msg) {
            switch (msg.what) {
                // A new start request waits here. It replays when this attempt ends: in
                // RunningState on success, which restarts, or in ConnectState on timeout, which
                // starts over.
                case CMD_STATE_CONNECT:
                    saveMessage(msg);
                    break;

                case CMD_CONFERENCE_RESUME:
                    rtcEngine.f();
                    break;

                case CMD_CONFERENCE_PAUSE:
                    rtcEngine.g();
                    break;

                // MQTT success starts the conference. A conference failure comes back here 300 ms
                // later and starts it again with the same info.
                case EVENT_MQTT_CONNECT_SUCCESS:
                case EVENT_START_CONFERENCE_FAILURE:
                    startRtcConference((ConferenceInfo) msg.obj);
                    break;

                case EVENT_START_CONFERENCE_SUCCESS:
                    conferenceInfo = (ConferenceInfo) msg.obj;
                    setPendingState(runningState);
                    break;

                // The initial event starts MQTT. A failure returns here after 300 ms and connects
                // again with the same info.
                case EVENT_MQTT_CONNECT_FAILURE:
                case EVENT_STATRT_CONNECT:
                    connectMqtt((ConferenceInfo) msg.obj);
                    break;

                // Results posted for this attempt that arrive while in ConnectState have no case
                // there and are dropped.
                case EVENT_START_CONFERENCE_TIMEOUT:
                    setPendingState(connectState);
                    // The exception carries no message; the listener only learns that the attempt
                    // did not finish within the window.
                    resultHandler.obtainMessage(NOTIFY_START_CONFERENCE_FAILURE, new ConnectException()).sendToTarget();
                    break;
            }
        }

        /**
         * Whatever thread MqttManager calls back on, the callback only posts messages, so the
         * handling stays on the state handler's looper.
         */
        private void connectMqtt(final ConferenceInfo info) {
            MqttManager.getInstance().connect(error -> {
                if (error == null) {
                    sendMessage(EVENT_MQTT_CONNECT_SUCCESS, info);
                } else {
                    sendDelayedMessageWithObj(EVENT_MQTT_CONNECT_FAILURE, info, CONNECT_RETRY_DELAYED_TIME);
                }
            });
        }

        private void startRtcConference(final ConferenceInfo info) {
            // App id, room token and URL come from the info. Both callbacks post the same info
            // back: on success it becomes conferenceInfo, on failure it feeds the retry.
            rtcEngine.a(info.getAppId(), info.getRoomToken(), info.getConferenceUrl(), new RTCStartConferenceCallback() {
                @Override
                public void onStartConferenceSuccess() {
                    sendMessage(EVENT_START_CONFERENCE_SUCCESS, info);
                }

                @Override
                public void onStartConferenceFailed(int errorCode) {
                    sendDelayedMessageWithObj(EVENT_START_CONFERENCE_FAILURE, info, CONNECT_RETRY_DELAYED_TIME);
                }
            });
        }
    }

    private class RunningState extends BaseState {
        /**
         * One Gson per state instance, reused for every publish.
         */
        private Gson gson = new Gson();

        @Override
        public void enter() {
            super.enter();

            // Every entry reports success once; resultHandler passes null to the listener.
            resultHandler.sendEmptyMessage(NOTIFY_START_CONFERENCE_SUCCESS);
        }

        @Override
        public void exit() {
            // Leaving Running by any path calls d and cancels the repeating control send, so the
            // loop never outlives this state.
            rtcEngine.d();

            removeMessages(EVENT_LOOP_SEND_CONTROL_MESSAGE);
        }

        @Override
        public void processMessage(Message msg) {
            switch (msg.what) {
                // Restart: ConnectState receives the event, forwards it and moves on to
                // StartConferenceState. Exiting Running on the way calls d.
                case CMD_STATE_CONNECT:
                    sendMessage(EVENT_STATRT_CONNECT, msg.obj);
                    setPendingState(connectState);
                    break;

                case CMD_CONFERENCE_STOP:
                    rtcEngine.d();
                    setPendingState(connectState);
                    break;

                case CMD_CONFERENCE_RESUME:
                    rtcEngine.f();
                    break;

                case CMD_CONFERENCE_PAUSE:
                    rtcEngine.g();
                    break;

                case CMD_SEND_CONTROL_DATA_CLAW:
                    // One-off send: cancels any repeating send first, then publishes once without
                    // rescheduling.
                    ConferenceManager.this.removeMessages(EVENT_LOOP_SEND_CONTROL_MESSAGE);

                    publishControlMessage((ControlMessageBean) msg.obj);
                    break;
                case CMD_SEND_CONTROL_DATA:
                    // No break, so this falls into the loop case after cancelling the old loop.
                    // Example: publish at 0 ms, then the same bean again at 200, 400 ms and so on,
                    // until another send, a stop, a restart or release.
                    ConferenceManager.this.removeMessages(EVENT_LOOP_SEND_CONTROL_MESSAGE);
                case EVENT_LOOP_SEND_CONTROL_MESSAGE:
                    publishControlMessage((ControlMessageBean) msg.obj);
                    sendDelayedMessageWithObj(EVENT_LOOP_SEND_CONTROL_MESSAGE, msg.obj, ConferenceManager.SEND_CONTROL_DELAYED_TIME);
                    break;
            }
        }

        /**
         * Applies handleAngle with the current swapped flag to a clone and serialises only the
         * clone's control bean. Topic and QoS come from the bean as passed in.
         */
        private void publishControlMessage(ControlMessageBean controlMessageBean) {
            Logger2.info(TAG, "sendControlMessage");

            ControlMessageBean tempMsg = controlMessageBean.clone();

            tempMsg.getControlBean().handleAngle(swapped);

            String controlMsg = gson.toJson(tempMsg.getControlBean());
            MqttManager.getInstance().publish(controlMessageBean.getTopic(), controlMsg, controlMessageBean.getQos());
        }
    }

    private class StateHandler extends Handler {

        public StateHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The current state handles the message, then any transition it requested runs. enter
            // and exit therefore happen between messages, and anything posted during
            // processMessage is handled by the new state.
            currentState.processMessage(msg);

            processPendingState();

        }
    }

    private void setPendingState(IState newPendingState) {
        pendingState = newPendingState;
    }

    private void processPendingState() {
        // With these states the loop switches at most once, since no enter sets a new pending
        // state. When nothing was requested, pendingState is null and only the log runs.
        while (pendingState != null && currentState != pendingState) {
            Logger2.debug(TAG, "[" + currentState + "] ==> [" + pendingState + "]");
            IState temp = currentState;
            currentState.exit();
            currentState = pendingState;
            currentState.enter();

        }

        Logger2.debug(TAG, "currentState=[" + currentState + "]");

        // Cleared so a stale request can't fire on a later message.
        pendingState = null;
    }

    private void sendMessage(int what, Object obj) {
        stateHandler.obtainMessage(what, obj).sendToTarget();
    }

    private void sendEmptyMessage(int what) {
        stateHandler.obtainMessage(what).sendToTarget();
    }

    private void sendDelayedMessage(int what, long delayMills) {
        sendDelayedMessageWithObj(what, null, delayMills);
    }

    private void sendDelayedMessageWithObj(int what, Object obj, long delayMills) {
        stateHandler.sendMessageDelayed(stateHandler.obtainMessage(what, obj), delayMills);
    }

    private void sendMessageToFront(Message msg) {
        // Used only for replay, so saved messages run before anything already queued, including a
        // message posted by the transition that caused the replay.
        stateHandler.sendMessageAtFrontOfQueue(msg);
    }

    private void removeMessages(int what) {
        stateHandler.removeMessages(what);
    }

    private void saveMessage(Message msg) {
        // A copy is needed because the Looper recycles the dispatched message once handleMessage
        // returns. The copy from the pool keeps what and obj for the replay.
        Message newMsg = Message.obtain();
        newMsg.copyFrom(msg);

        messageQueue.push(newMsg);
    }

    private Message pollSavedMessage() {

        return messageQueue.poll();
    }

    public void initialize(ConferenceViewConfig viewConfig) {
        // Queues a copy, so engine setup and later surface updates write to the manager's config
        // rather than the caller's. The views themselves are shared.
        stateHandler.obtainMessage(CMD_STATE_INIT, viewConfig.copy()).sendToTarget();
    }

    public void startConference(ConferenceInfo engineInfo, OnStartConferenceResultListener listener) {
        // Set directly on the calling thread and kept for this and later results; a second call
        // replaces it.
        this.resultListener = listener;

        stateHandler.obtainMessage(CMD_STATE_CONNECT, engineInfo.copy()).sendToTarget();
    }

    public void resumeConference() {
        // Resume and pause act from ConnectState onward. InitState saves them, and IdleState drops
        // them.
        stateHandler.obtainMessage(CMD_CONFERENCE_RESUME).sendToTarget();
    }

    public void pauseConference() {
        stateHandler.obtainMessage(CMD_CONFERENCE_PAUSE).sendToTarget();
    }

    public void stopConference() {
        // Only RunningState has a case for stop; in any other state the message is dropped.
        stateHandler.obtainMessage(CMD_CONFERENCE_STOP).sendToTarget();
    }

    public void swapViews() {
        // Runs on the caller's thread and moves views directly, bypassing the handler. Before
        // initialization viewConfig is null and nothing happens.
        if (viewConfig == null) {
            return;
        }

        swapped = !swapped;
        // Example with rotation 500: the first call gives first view 500 and second view 0, and
        // the next call gives first 0 and second 500.
        if (swapped) {
            viewConfig.getFirstView().setTranslationX(viewConfig.getRotation());
            viewConfig.getSecondView().setTranslationX(0);

        } else {
            viewConfig.getFirstView().setTranslationX(0);
            viewConfig.getSecondView().setTranslationX(viewConfig.getRotation());

        }
    }

    public void sendControlMessage(ControlMessageBean controlMessageBean) {
        // Handled only in RunningState; sent earlier, both kinds are dropped because no other
        // state has a case for them.
        sendMessage(CMD_SEND_CONTROL_DATA_CLAW, controlMessageBean);
    }

    public void sendLoopControlMessage(ControlMessageBean controlMessageBean) {
        sendMessage(CMD_SEND_CONTROL_DATA, controlMessageBean);
    }

    /**
     * Called directly, not through the handler. It drops the queued messages, the repeating
     * control send among them, and goes back to idle, so no later command reaches the released
     * engine.
     */
    public void release() {
        stateHandler.removeCallbacksAndMessages(null);
        if (rtcEngine != null) {
            rtcEngine.d();
            rtcEngine.b();
        }
        currentState = idleState;
        currentState.enter();
    }

    @Override
    public void onConferenceStateChanged(com.qiniu.pili.droid.rtcstreaming.ConferenceEvent conferenceEvent, int i) {
        Logger2.debug(TAG, "RTCConferenceState :" + conferenceEvent);

        // Only logs; the switch has just a default branch.
        switch (conferenceEvent) {
            default:

                break;
        }

    }

    @Override
    public boolean isSubscribeVideoStream(String s) {
        // Answers true for any argument.
        return true;
    }

    @Override
    public void onRemoteAudioPublished(String s) {

    }

    @Override
    public void onRemoteAudioUnpublished(String s) {

    }

    @Override
    public void onRemoteWindowAttached(RTCVideoWindow videoWindow, String userId) {
        Logger2.debug(TAG, "onRemoteWindowAttached ： " + userId);

        // conferenceInfo is set only on EVENT_START_CONFERENCE_SUCCESS, so windows attached before
        // that are ignored.
        if (TextUtils.isEmpty(userId) || conferenceInfo == null || viewConfig == null) {
            return;
        }

        // The self id goes to the second slot, moved aside by rotation, and the peer id to the
        // first slot at 0, matching swapViews' unswapped layout. Ids matching neither are ignored.
        if (userId.equals(conferenceInfo.getSelfUserId())) {
            viewConfig.setSecondSurface(videoWindow.c());
            viewConfig.getSecondView().setTranslationX(viewConfig.getRotation());

        } else if (userId.equals(conferenceInfo.getPeerUserId())) {
            viewConfig.setFirstSurface(videoWindow.c());
            viewConfig.getFirstView().setTranslationX(0);
        }
    }

    @Override
    public void onRemoteWindowDetached(RTCVideoWindow videoWindow, String userId) {
    }

    @Override
    public void onFirstRemoteFrameArrived(String userId) {

    }


    @Override
    public void onUserJoinConference(String s) {

    }

    @Override
    public void onUserLeaveConference(String s) {

    }

    /**
     * Runs on the state handler while in InitState.
     */
    private void initRtcEngine(ConferenceViewConfig copy) {
        rtcEngine = new com.qiniu.pili.droid.rtcstreaming.b(context.getApplicationContext(), copy.getAspectLayout(), //AspectFrameLayout 用于根据实际流的分辨率调整预览分辨率
                copy.getFirstSurface(), // GLSurfaceView 本端预览
                StreamingConfig.getEncodeCodecType()); //编码方式选择

        // The casts pick which overload of a receives this object, one for each listener interface
        // the class implements.
        rtcEngine.a((RTCRemoteAudioEventListener) this);
        rtcEngine.a((RTCUserEventListener) this);
        rtcEngine.a((RTCRemoteWindowEventListener) this);
        //  如果要订阅流, 则必须实现 RTCMediaSubscribeCallback 接口
        rtcEngine.a((RTCMediaSubscribeCallback) this);
        rtcEngine.a(StreamingConfig.createRtcConfig());
        //  实现 RTCConferenceStateChangedListener 变量监听房间状态的视线
        rtcEngine.a((RTCConferenceStateChangedListener) this);


        // firstView pairs with secondSurface and secondView with thirdSurface; firstSurface
        // already went to the constructor.
        RTCVideoWindow remoteWindow1 = new RTCVideoWindow(copy.getFirstView(), copy.getSecondSurface());

        // 如果需要观看其它流, 则需要设置 GLSurfaceView  用于显示参加连麦的其它用户的视频数据
        RTCVideoWindow remoteWindow2 = new RTCVideoWindow(copy.getSecondView(), copy.getThirdSurface());

        rtcEngine.a(remoteWindow1);
        rtcEngine.a(remoteWindow2);

        rtcEngine.a(StreamingConfig.createCameraSetting(), null);

        // Stored last, so swapViews and onRemoteWindowAttached keep returning early until the
        // engine and both windows exist.
        viewConfig = copy;
    }

}
