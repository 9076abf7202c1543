/*
 * Plays a game-record video full screen. onCreate reads the URL extra, and after 200 ms
 * PlayHandler calls playVideo, which gives the video view its data source and controller listener.
 * Lifecycle calls are forwarded to the video view. Playback paused in onPause resumes in onResume
 * only if it was running. onDestroy drops any start message still queued.
 */
package com.dorrono.clawcrane.gamerecord;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.activity.MagicBaseActivity;
import com.dorrono.lib.player.VideoViewDataSource;
import com.dorrono.lib.view.OnControlViewListener;
import com.dorrono.lib.view.VMovieVideoView;

import java.lang.ref.WeakReference;

public class GameRecordPlayActivity  extends MagicBaseActivity implements OnControlViewListener {

    /**
     * Intent extra key under which callers pass the video URL; a missing or empty value means
     * nothing is ever loaded.
     */
    public static final String GAMERECORD_URL = "gamerecord_url";

    private static final int START_VIDEOVIEW = 1;

    /**
     * Set only when onPause actually stopped playback and cleared once onResume restarts it, so a
     * video the user paused stays paused.
     */
    private boolean resumeVideoOnResume = false;

    private PlayHandler playHandler;

    @BindView(R.id.videoView)
    VMovieVideoView mVideoView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamerecordplay);

        ui.setStatusBarDarkIcon(false);
        ui.bindView(true);
        ui.enterImmersiveMode();
        ui.changeImmersiveState(false, false);
        toolbar.setVisibility(View.GONE);

        // Created here on the main thread, so its messages are handled on the main thread, where
        // the views live.
        playHandler = new PlayHandler(this);
        String videoUrl = getIntent().getStringExtra(GAMERECORD_URL);
        if(!TextUtils.isEmpty(videoUrl)){
            Message message = Message.obtain();
            message.what = START_VIDEOVIEW;
            message.obj = videoUrl;
            playHandler.sendMessageDelayed(message, 200L);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Discards the pending START_VIDEOVIEW message if the activity closes within the 200 ms
        // delay.
        playHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onVisibilityChange(boolean visible) {
        if (!isFinishing()) {
            // Both arguments reduce to !visible; the guard skips window changes while the activity
            // is finishing.
            ui.changeImmersiveState(!visible, !visible ? true : false);
        }
    }

    @Override
    public void onLockStateChange(boolean locked) {

    }

    @Override
    public void onStart() {
        super.onStart();
        mVideoView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mVideoView.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumeVideoOnResume) {
            mVideoView.play();
            resumeVideoOnResume = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            resumeVideoOnResume = true;
        }
    }

    private void playVideo(String videoUrl){
        mVideoView.setVisibility(View.VISIBLE);
        mVideoView.setAllowMeteredNetwork(true);
        VideoViewDataSource vds = new VideoViewDataSource(Uri.parse(videoUrl));
        mVideoView.setMediaDataSource(vds);
        // Visibility callbacks reach onVisibilityChange only from this point on, so none arrive
        // before the delayed start.
        mVideoView.setControllerListener(this);
    }

    @OnClick(R.id.videoControlBack)
    void onBack(){
        finish();
    }

    private static class PlayHandler extends Handler {

        /**
         * Weak, so a queued message cannot keep a destroyed activity alive; once the reference is
         * cleared the message does nothing.
         */
        private final WeakReference<GameRecordPlayActivity> activityRef;

        public PlayHandler(GameRecordPlayActivity activity) {
            activityRef = new WeakReference<GameRecordPlayActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GameRecordPlayActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case START_VIDEOVIEW:
                        activity.playVideo((String) msg.obj);
                        break;
                }
            }
        }
    }
}
