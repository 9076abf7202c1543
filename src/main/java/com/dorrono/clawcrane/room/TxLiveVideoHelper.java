/*
 * Drives a two-camera live video view. The constructor wires the layout views, hands the root view
 * to the live manager and registers for connectivity changes. When the root view creates its
 * sub-views, index 0 is laid out full size and index 1 at zero size, and both report frame and
 * video events to one listener. The first front frame hides the loading cover, notifies the
 * listener and schedules a delayed check that shows a tip if the side stream still has no video.
 * Streams are told apart only by whether an identifier contains "front" or "side", and clear()
 * drops the delayed check and the connectivity registration.
 */
package com.dorrono.clawcrane.room;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;
import com.tencent.ilivesdk.view.VideoListener;
import com.tencent.livesdk.ILVLiveManager;
import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.bean.MachineBean;
import com.dorrono.clawcrane.utils.AppUtils;
import com.dorrono.libs.basiclib.Logger2;

import me.galterix.sbeauty.utils.ConnectivityListener;
import me.galterix.sbeauty.utils.ConnectivityObserver;

public class TxLiveVideoHelper implements ILiveVideoHelper, ConnectivityListener {
    /**
     * Delay in milliseconds (3000) between the first front frame and the check that shows the
     * no-video tip if the side stream still has nothing.
     */
    private static final int NO_VIDEO_VIEW_SHOW_TIME = 3 * 1000;
    /**
     * Substrings searched for with contains in video identifiers to tell the front stream from the
     * side stream; identifiers are never compared whole.
     */
    private static final String VIDEO_FRONT = "front";
    private static final String VIDEO_SIDE = "side";
    /**
     * Kept per helper, so a helper starts with it false until its own front frame arrives.
     */
    private boolean mFrontFirstFrameReceived;
    private static final String TAG = TxLiveVideoHelper.class.getSimpleName();
    private LottieAnimationView loadingAnimationView;

    /**
     * Posted on the handler after the first front frame. If hasSideVideo() is still false when it
     * runs, it reveals the tip view; otherwise it only logs. A side first frame and clear() both
     * cancel it.
     */
    private Runnable noVideoCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (liveRootView == null) {
                return;
            }
            if (!hasSideVideo()) {
                Logger2.debug(TAG, "run: \u53d1\u73b0\u4fa7\u97623\u79d2\u540e\u4f9d\u7136\u6ca1\u6709\u89c6\u9891");
                noVideoTipView.setVisibility(View.VISIBLE);
            }else{
                Logger2.debug(TAG, "run: \u4fa7\u9762\u6709\u89c6\u9891\u4e86");
            }
        }
    };
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this helper; that thread must be the UI thread, because the constructor and the runnable
     * both touch views.
     */
    private Handler handler = new Handler();
    private Context context;
    private AVRootView liveRootView;
    private View loadingView, contentView;
    private View noVideoTipView;
    private OnFirstFrameReceivedListener firstFrameListener;
    /**
     * Start as the views at index 0 and 1 of the root view and are reread from those indices after
     * a swap, so they follow positions rather than streams.
     */
    private AVVideoView frontView;
    private AVVideoView sideView;
    /**
     * Shared by both video views. First frames go to onFirstFrameCome, and has-video or no-video
     * changes go to updateNoVideoTip, which ignores the front stream.
     */
    private VideoListener videoListener = new VideoListener() {
        @Override
        public void onFirstFrameRecved(int width, int height, int angle, String videoId) {
            if (liveRootView == null) {
                return;
            }
            onFirstFrameCome(videoId);
        }

        @Override
        public void onHasVideo(String videoId, int videoSrcType) {
            updateNoVideoTip(videoId, true);
        }

        @Override
        public void onNoVideo(String videoId, int videoSrcType) {
            updateNoVideoTip(videoId, false);
        }
    };
    private ConnectivityObserver connectivityObserver;

    public TxLiveVideoHelper(View contentView) {
        this.context = contentView.getContext();
        liveRootView = (AVRootView) contentView.findViewById(R.id.tx_live_root_view);
        this.loadingView = contentView.findViewById(R.id.tx_live_video_loading);
        this.loadingAnimationView = (LottieAnimationView) contentView.findViewById(R.id.tx_live_video_loading_view);
        this.contentView = contentView.findViewById(R.id.tx_live_video_content);
        this.noVideoTipView = contentView.findViewById(R.id.tx_live_no_video_tip);
        // The loading cover starts in front and animating; it stays until the first front frame or
        // show() hides it.
        setLoadingVisible(true);
        liveRootView.setAutoOrientation(false);
        //无限循环的Loading动画
        loadingAnimationView.setRepeatCount(-1);
        // The sub-views exist only after this callback, so layout and listener hookup wait for it.
        // If either index is still missing, nothing is wired and no frame events arrive.
        liveRootView.setSubCreatedListener(() -> {
            frontView = liveRootView.getViewByIndex(0);
            sideView = liveRootView.getViewByIndex(1);
            if (frontView == null || sideView == null) {
                return;
            }
            layoutVideoView(frontView, true);
            layoutVideoView(sideView, false);
            frontView.setVideoListener(videoListener);
            sideView.setVideoListener(videoListener);
        });
        //关联renderView
        ILVLiveManager.getInstance().setAvVideoView(liveRootView);
        // The observer reports back through onConnectivityChanged and is unregistered in clear().
        connectivityObserver = new ConnectivityObserver(context, this);
        connectivityObserver.register();
    }

    /**
     * Switches between loading and content by z-order with bringToFront rather than by visibility,
     * and plays or pauses the animation to match; the pause is skipped when the animation is not
     * running.
     */
    private void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingView.bringToFront();
            loadingAnimationView.playAnimation();
        } else {
            contentView.bringToFront();
            if (loadingAnimationView.isAnimating()) {
                loadingAnimationView.pauseAnimation();
            }
        }
    }

    /**
     * Only identifiers without "front" drive the tip: having video hides it (GONE) and losing
     * video shows it. Empty identifiers and front events change nothing.
     */
    private void updateNoVideoTip(String id, boolean hasVideo) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (!id.contains(VIDEO_FRONT)) {
            noVideoTipView.setVisibility(hasVideo ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Called for each stream's first frame. The swap check runs first so that index 0 holds the
     * front stream before any decision. A front identifier then ends loading; any other identifier
     * cancels the pending check and hides the tip.
     */
    private void onFirstFrameCome(String videoId) {
        Log.d(TAG, "firstFrameCome: " + videoId);
        ensureFrontFirst();
        if (!TextUtils.isEmpty(videoId)) {
            if (videoId.contains(VIDEO_FRONT)) {
                //正面数据到达了
                mFrontFirstFrameReceived = true;
                setLoadingVisible(false);
                if (null != firstFrameListener) {
                    firstFrameListener.onFirstFrameReceived();
                }
                if (!hasSideVideo()) {
                    // The check is repeated after NO_VIDEO_VIEW_SHOW_TIME, since the side stream
                    // can start later than the front one.
                    handler.postDelayed(noVideoCheckRunnable, NO_VIDEO_VIEW_SHOW_TIME);
                    Logger2.debug(TAG, "firstFrameCome: \u5ef6\u8fdf3\u79d2check\u4fa7\u9762\u662f\u5426\u6709\u89c6\u9891");
                } else {
                    Logger2.debug(TAG, "firstFrameCome: \u4fa7\u9762\u6709\u89c6\u9891\u4e86\uff0c\u4e0d\u9700\u8981\u53bbcheck");
                }
                // The network tip is shown once the front picture is up, if a network is
                // available.
                showMobileTip();
            } else {
                //侧面数据到了
                //隐藏提示
                Logger2.debug(TAG, "firstFrameCome: \u9690\u85cf\u4fa7\u9762\u6444\u50cf\u5934\u63d0\u793a");
                handler.removeCallbacks(noVideoCheckRunnable);
                updateNoVideoTip(videoId, true);
            }
        }
    }

    /**
     * Pins the view at the top-left corner. The main view takes the root view's current width and
     * height and the other gets 0 by 0, so only the main view takes space; autoLayout then applies
     * the positions.
     */
    private void layoutVideoView(AVVideoView videoView, boolean main) {
        final int left = videoView.getPosLeft();
        final int top = videoView.getPosTop();
        final int width = videoView.getPosWidth();
        final int height = videoView.getPosHeight();

        videoView.setPosLeft(0);
        videoView.setPosTop(0);
        if (main) {
            videoView.setPosWidth(liveRootView.getWidth());
            videoView.setPosHeight(liveRootView.getHeight());
        } else {
            videoView.setPosWidth(0);
            videoView.setPosHeight(0);
        }
        videoView.autoLayout();
    }

    /**
     * 保证前置摄像头的View在逻辑上是先添加的
     */
    private void ensureFrontFirst() {
        final String frontVideoId = frontView.getIdentifier();
        if (TextUtils.isEmpty(frontVideoId)) {
            return;
        }
        // A view at index 0 that carries a side identifier is swapped with index 1, and both
        // fields are reread. With no identifier yet, nothing changes.
        if (frontVideoId.contains(VIDEO_SIDE)) {
            liveRootView.swapVideoView(0, 1);
            frontView = liveRootView.getViewByIndex(0);
            sideView = liveRootView.getViewByIndex(1);
        }
    }

    /**
     * @return 侧面是否有视频
     */
    private boolean hasSideVideo() {
        // If either view lacks an identifier, there is no side video. Otherwise the result comes
        // from the view whose identifier contains "side". If both did, the second view's answer
        // wins, and if neither does, the result is false.
        if (TextUtils.isEmpty(frontView.getIdentifier())
                || TextUtils.isEmpty(sideView.getIdentifier())) {
            return false;
        }
        boolean hasVideo = false;
        if (frontView.getIdentifier().contains(VIDEO_SIDE)) {
            hasVideo = frontView.hasVideo();
        }
        if (sideView.getIdentifier().contains(VIDEO_SIDE)) {
            hasVideo = sideView.hasVideo();
        }
        return hasVideo;
    }

    @Override
    public void resetVideoView() {
        // Re-attaches the same root view to the live manager, as the constructor does.
        ILVLiveManager.getInstance().setAvVideoView(liveRootView);
    }

    @Override
    public void bindData(MachineBean machineBean) {
        //Do nothing
    }

    @Override
    public void start() {
        // Forwards the host's resume to the root view; stop() forwards the matching pause.
        liveRootView.onResume();
    }

    @Override
    public void stop() {
        liveRootView.onPause();
    }

    @Override
    public void release() {
        // clear() runs first, so the delayed check and the connectivity registration are gone
        // before the animation and the live manager are torn down.
        clear();
        loadingAnimationView.cancelAnimation();
        loadingAnimationView.clearAnimation();
        ILVLiveManager.getInstance().onDestory();
    }

    @Override
    public void show() {
        setLoadingVisible(false);
    }

    @Override
    public void hide() {
        setLoadingVisible(true);
    }

    @Override
    public void switchCamera() {
        // Both indices are reread on each call because earlier swaps change which view sits where.
        // The swap happens only after a front first frame and while the side stream has video;
        // otherwise the method only logs or shows a toast.
        frontView = liveRootView.getViewByIndex(0);
        sideView = liveRootView.getViewByIndex(1);
        if (frontView == null || sideView == null) {
            Logger2.debug(TAG, "\u6444\u50cf\u5934\u8fd8\u6ca1\u51c6\u5907\u597d\u3002\u3002\u3002\u5207\u6362\u65e0\u6548");
            return;
        }
        if (!mFrontFirstFrameReceived) {
            Logger2.debug(TAG, "\u6b63\u9762\u6444\u50cf\u5934\u8fd8\u6ca1\u51c6\u5907\u597d\u7b2c\u4e00\u5e27\u3002\u3002\u3002\u5207\u6362\u65e0\u6548");
            return;
        }
        if (hasSideVideo()) {
            Logger2.debug(TAG, "\u4fa7\u9762\u6709\u89c6\u9891 \u5207\u6362\u6709\u6548");
            liveRootView.swapVideoView(0, 1);
        } else {
            Logger2.debug(TAG, "\u4fa7\u9762\u6444\u50cf\u5934\u8fd8\u6ca1\u51c6\u5907\u597d");
            showToast("\u4fa7\u9762\u6444\u50cf\u5934\u8fd8\u6ca1\u51c6\u5907\u597d");
        }
    }

    @Override
    public void setOnFirstFrameReceived(OnFirstFrameReceivedListener firstFrameListener) {
        this.firstFrameListener = firstFrameListener;
    }

    @Override
    public void clear() {
        // Can be called more than once: the observer is set to null after it is unregistered, so a
        // second call skips that step.
        noVideoTipView.setVisibility(View.GONE);
        handler.removeCallbacks(noVideoCheckRunnable);
        if (connectivityObserver != null) {
            connectivityObserver.unregister();
            connectivityObserver = null;
        }
    }

    @Override
    public void onConnectivityChanged(boolean connected) {
        // Reconnecting shows the same network tip as the first front frame, subject to its network
        // check; losing the connection shows the disconnect toast.
        if (connected) {
            showMobileTip();
        } else {
            showToastRes(R.string.room_live_network_disconncet_tip);
        }
    }

    private void showMobileTip() {
        // The tip is shown whenever AppUtils reports an available network; no other condition is
        // checked here.
        if (AppUtils.isNetworkAvailable(context)) {
            showToastRes(R.string.room_live_mobile_connected_tip);
        }
    }

    private void showToastRes(int msgRes) {
        Toast.makeText(context, msgRes, Toast.LENGTH_SHORT).show();
    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
