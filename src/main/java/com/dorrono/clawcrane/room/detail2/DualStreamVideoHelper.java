/*
 * Drives two live players in one screen area, a front stream and a side stream. Only one layout is
 * on screen at a time; the other sits one screen width to the right until switchCamera swaps them.
 * bindData sets both URLs and starts playback. A looping loading animation covers the video until
 * the front player reports info code 3, which also fires the first-frame listener. Some error
 * codes schedule a restart that repeats every three seconds until info code 200 from that player
 * cancels it. stop and release cancel both retries, and the stopped flag blocks new ones. A
 * connectivity observer shows network toasts until clear unregisters it.
 */
package com.dorrono.clawcrane.room.detail2;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;
import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.bean.MachineBean;
import com.dorrono.clawcrane.room.ILiveVideoHelper;
import com.dorrono.clawcrane.utils.AppUtils;
import com.dorrono.libs.basiclib.DimensionUtils;
import com.dorrono.libs.basiclib.Logger2;

import me.galterix.sbeauty.utils.ConnectivityListener;
import me.galterix.sbeauty.utils.ConnectivityObserver;

class DualStreamVideoHelper implements ILiveVideoHelper, ConnectivityListener {
    private static final String TAG = DualStreamVideoHelper.class.getSimpleName();

    /**
     * 3 * 1000 = 3000 ms between restart attempts.
     */
    private static final long RETRY_DELAY_TIME = 3 * 1000;

    /**
     * Separate message codes per stream, so each player's retry is posted, checked and cancelled
     * on its own.
     */
    private static final int RETRY_FRONT = 10;
    private static final int RETRY_SIDE = 11;

    private View videoContent;

    private View loadingView;
    private LottieAnimationView loadingAnimation;

    private PLVideoView frontVideoView;
    private FrameLayout frontLayout;

    private PLVideoView sideVideoView;
    private FrameLayout sideLayout;

    /**
     * Screen width in pixels, used as the translation that moves a layout just past the right
     * edge.
     */
    private int swapOffset;

    private OnFirstFrameReceivedListener firstFrameListener;

    private ConnectivityObserver connectivityObserver;

    /**
     * False means the front layout sits at x = 0; switchCamera flips it.
     */
    private boolean cameraSwapped;
    /**
     * Set by stop and cleared by start; while it is true, scheduleRetry posts nothing.
     */
    private boolean stopped;

    @SuppressLint("HandlerLeak")
    private Handler retryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RETRY_FRONT:
                case RETRY_SIDE: {
                    Logger2.debug(TAG, "handleMessage :start : " + msg.what);
                    ((PLMediaPlayer) msg.obj).start();
                    // A copy is posted because the handled message is recycled once handleMessage
                    // returns.
                    retryHandler.sendMessageDelayed(Message.obtain(msg), RETRY_DELAY_TIME);
                }
                break;
            }
        }
    };

    /**
     * Needs a root view holding every looked-up id. The helper starts with the loading overlay on
     * top, the side layout off screen and listeners registered.
     */
    DualStreamVideoHelper(View root) {
        videoContent = root.findViewById(R.id.qiniu_video_content);

        loadingView = root.findViewById(R.id.tx_live_video_loading);
        loadingAnimation = (LottieAnimationView) root.findViewById(R.id.tx_live_video_loading_view);

        frontLayout = (FrameLayout) root.findViewById(R.id.video_view_layout_front);
        sideLayout = (FrameLayout) root.findViewById(R.id.video_view_layout_side);

        frontVideoView = (PLVideoView) root.findViewById(R.id.room_live_video_view_front);
        sideVideoView = (PLVideoView) root.findViewById(R.id.room_live_video_view_side);

        ProgressBar frontProgressBar = (ProgressBar) root.findViewById(R.id.video_view_progress_bar_front);
        ProgressBar sideProgressBar = (ProgressBar) root.findViewById(R.id.video_view_progress_bar_side);

        frontVideoView.setBufferingIndicator(frontProgressBar);
        sideVideoView.setBufferingIndicator(sideProgressBar);

        // Set some option
        frontVideoView.setAVOptions(PlayerConfig.createPlayerOptions());
        frontVideoView.setDisplayAspectRatio(PlayerConfig.getDisplayAspectRatio());

        sideVideoView.setAVOptions(PlayerConfig.createPlayerOptions());
        sideVideoView.setDisplayAspectRatio(PlayerConfig.getDisplayAspectRatio());

        // 调整前置 surface view 的 z 轴 使其浮与layout上面
        frontVideoView.getSurfaceView().setZOrderOnTop(true);
        frontVideoView.getSurfaceView().setZOrderMediaOverlay(true);

        loadingAnimation.setRepeatCount(ValueAnimator.INFINITE);
        setLoadingVisible(true);

        // For example, on a 1080 px wide screen the side layout starts at x = 1080, out of view.
        swapOffset = DimensionUtils.getScreenWidth(frontVideoView.getContext());
        sideLayout.setTranslationX(swapOffset);

        setupListeners();
    }

    private void setupListeners() {
        showMobileNetworkTip();

        // Stays registered until clear or release unregisters it.
        connectivityObserver = new ConnectivityObserver(frontLayout.getContext(), this);
        connectivityObserver.register();

        // Only codes -1 to -4 schedule a restart. The other three listed codes are only logged,
        // and any other code is ignored.
        frontVideoView.setOnErrorListener((iMediaPlayer, errorCode) -> {
            Logger2.debug(TAG, "Front Error i : " + errorCode);
            switch (errorCode) {
                case -9527:
                case -2008:
                case -2003:
                    Logger2.error(TAG, "PLVideoView Error");
                    break;
                // errors that schedule a restart of the stream
                case -4:
                case -3:
                case -2:
                case -1:
                    Logger2.debug(TAG, "thread name : " + Thread.currentThread().getName());
                    scheduleRetry(RETRY_FRONT, iMediaPlayer);
                    break;
            }
            return false;
        });

        sideVideoView.setOnErrorListener((iMediaPlayer, errorCode) -> {
            Logger2.debug(TAG, "Side Error i : " + errorCode);
            switch (errorCode) {
                case -9527:
                case -2008:
                case -2003:
                    Logger2.error(TAG, "PLVideoView Error");
                    break;
                case -4:
                case -3:
                case -2:
                case -1:
                    Logger2.debug(TAG, "thread name : " + Thread.currentThread().getName());
                    scheduleRetry(RETRY_SIDE, iMediaPlayer);
                    break;
            }
            return false;
        });

        // Only the front player hides the loading overlay and notifies the first-frame listener.
        // The side stream's info events never affect the overlay.
        frontVideoView.setOnInfoListener((iMediaPlayer, what, extra) -> {
            switch (what) {
                case 3:
                    setLoadingVisible(false);
                    if (firstFrameListener != null) {
                        firstFrameListener.onFirstFrameReceived();
                    }
                    break;
                case 200:
                    Logger2.debug(TAG, "Front onInfo : " + what + "  " + extra);
                    // Code 200 removes the front stream's pending restart, which ends the
                    // repeating retry loop for it.
                    cancelRetry(RETRY_FRONT);
                    break;
            }
            return false;
        });

        sideVideoView.setOnInfoListener((iMediaPlayer, what, extra) -> {
            switch (what) {
                case 200:
                    Logger2.debug(TAG, "Side onInfo : " + what + "  " + extra);
                    cancelRetry(RETRY_SIDE);
                    break;
            }
            return false;
        });
    }

    /**
     * Does nothing after stop. While a retry for this stream is already pending it posts nothing
     * more, so each stream has at most one retry message queued.
     */
    private void scheduleRetry(int messageType, PLMediaPlayer player) {
        if (stopped) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = messageType;
        msg.obj = player;

        if (retryHandler.hasMessages(messageType)) {
            return;
        }

        retryHandler.sendMessageDelayed(msg, RETRY_DELAY_TIME);
    }

    private void cancelRetry(int messageType) {
        retryHandler.removeMessages(messageType);
    }

    /**
     * bringToFront reorders the children within the parent, so whichever view is brought forward
     * last is drawn on top. The animation is paused only if it is running.
     */
    private void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingView.bringToFront();
            loadingAnimation.playAnimation();
        } else {
            videoContent.bringToFront();
            if (loadingAnimation.isAnimating()) {
                loadingAnimation.pauseAnimation();
            }
        }
    }

    /**
     * Does nothing in this helper.
     */
    @Override
    public void resetVideoView() {

    }

    @Override
    public void start() {
        frontVideoView.setVisibility(View.VISIBLE);
        sideVideoView.setVisibility(View.VISIBLE);

        stopped = false;

        frontVideoView.start();
        sideVideoView.start();
    }

    @Override
    public void stop() {
        stopped = true;

        cancelPendingRetries();

        frontVideoView.pause();
        sideVideoView.pause();
    }

    private void cancelPendingRetries() {
        retryHandler.removeMessages(RETRY_FRONT);
        retryHandler.removeMessages(RETRY_SIDE);
    }

    private void showMobileNetworkTip() {
        // The tip is shown only when AppUtils.isNetworkAvailable returns true.
        if (AppUtils.isNetworkAvailable(frontLayout.getContext())) {
            showToast(R.string.room_live_mobile_connected_tip);
        }
    }

    private void showToast(@StringRes int string) {
        Toast.makeText(frontLayout.getContext(), string, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void release() {
        clear();

        loadingAnimation.cancelAnimation();
        loadingAnimation.clearAnimation();
        cancelPendingRetries();

        new Thread(() -> {
            if (frontVideoView != null) {
                frontVideoView.stopPlayback();
            }

            if (sideVideoView != null) {
                sideVideoView.stopPlayback();
            }
        }).start();
    }

    /**
     * Does nothing in this helper; hide is the only visibility call that acts.
     */
    @Override
    public void show() {

    }

    @Override
    public void hide() {
        setLoadingVisible(true);
    }

    @Override
    public void switchCamera() {
        // For example, on the first call the front layout moves to x = swapOffset and the side
        // layout to 0. The second call restores them.
        cameraSwapped = !cameraSwapped;
        if (cameraSwapped) {
            frontLayout.setTranslationX(swapOffset);
            sideLayout.setTranslationX(0f);
        } else {
            frontLayout.setTranslationX(0f);
            sideLayout.setTranslationX(swapOffset);
        }
    }

    @Override
    public void setOnFirstFrameReceived(OnFirstFrameReceivedListener listener) {
        firstFrameListener = listener;
    }

    @Override
    public void bindData(MachineBean bean) {
        String frontUrl = bean.getFrontLiveUrl();
        String sideUrl = bean.getSideLiveUrl();

        if (TextUtils.isEmpty(frontUrl) || TextUtils.isEmpty(sideUrl)) {
            Logger2.error(TAG, "视频地址错误");

            return;
        }

        frontVideoView.setVideoPath(frontUrl);
        sideVideoView.setVideoPath(sideUrl);

        start();
    }

    @Override
    public void clear() {
        if (connectivityObserver != null) {
            connectivityObserver.unregister();
            connectivityObserver = null;
        }
    }

    @Override
    public void onConnectivityChanged(boolean connected) {
        if (connected) {
            showMobileNetworkTip();
        } else {
            showToast(R.string.room_live_network_disconncet_tip);
        }
    }
}
