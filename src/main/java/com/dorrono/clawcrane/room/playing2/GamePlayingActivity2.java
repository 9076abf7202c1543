/*
 * Runs one claw-machine game session: it connects the live video and control link, counts down
 * before play, runs a timed play window with direction pads and a claw button, then asks the
 * server for the result and shows a result dialog. A PlayingStateMachine drives the steps Connect,
 * ReadyCount, Timeout, Claw and ShowResult; each transition exits the old state and then calls one
 * hook on the new one. Timed steps are PlayingHandler messages that call back into onReadyTick,
 * onCountdownTick and queryGameResult. The countdown, gameResult and retry fields are shared
 * across these steps, and dialog results either end the page or restart the session.
 */
package com.dorrono.clawcrane.room.playing2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.activity.MagicBaseActivity;
import com.dorrono.clawcrane.bean.GameResult;
import com.dorrono.clawcrane.bean.GameStartBean;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.ErrorUtil;
import com.dorrono.clawcrane.http.MagicApiRequest;
import com.dorrono.clawcrane.room.GameRoomController;
import com.dorrono.clawcrane.room.GameUtil;
import com.dorrono.clawcrane.statistics.StatisticsManager;
import com.dorrono.clawcrane.utils.Navigator;
import com.dorrono.libs.basiclib.DimensionUtils;
import com.dorrono.libs.basiclib.Logger2;

import java.lang.ref.WeakReference;

import me.galterix.utils.async.resolver.DirectResolver;

public class GamePlayingActivity2 extends MagicBaseActivity {
    private static final String TAG = GamePlayingActivity2.class.getSimpleName();
    /**
     * Message ids handled by PlayingHandler: MSG_READY drives the pre-game countdown, MSG_TIME_OUT
     * the play countdown, and MSG_DELAYED_QUERY_RESULT the result query after the claw drops.
     */
    private static final int MSG_READY = 1001;
    private static final int MSG_TIME_OUT = 1002;
    private static final int MSG_DELAYED_QUERY_RESULT = 1003;
    /**
     * Tick counts in seconds; each tick posts the next one COUNTER_UNIT (1000 ms) later, so
     * READY_COUNTER gives a 3 s pre-game countdown and TIME_OUT_COUNTER a 30 s play window.
     */
    private static final int READY_COUNTER = 3;
    private static final int TIME_PLAY_COUNTER = 10;
    private static final int TIME_OUT_COUNTER = 30;
    private static final int COUNTER_UNIT = 1000;
    /**
     * A result flagged as failed is re-queried up to this many times, 3 s apart, before it is
     * passed on anyway.
     */
    private static final int MAX_GET_GAME_RESULT_COUNT = 3;
    /**
     * Intent extra keys: GAME_INFO carries the parcelable GameStartBean, ROOM_MODE the boolean
     * that picks the RTC or Tx playing helper.
     */
    public static final String GAME_INFO = "game_info";
    public static final String ROOM_MODE = "room_mode";

    /**
     * Created only on a fresh start; stays null when the activity is recreated from saved state.
     */
    private PlayingHandler playingHandler;

    /**
     * Sentinel meaning no result is waiting to be shown; onResume and ShowResultState compare
     * against it by identity, so it must not be swapped for another empty instance.
     */
    private GameResult emptyResult = new GameResult();
    private GameResult gameResult = emptyResult;
    private GameStartBean gameStart;

    private String gameId;
    private String roomId;
    private String machineId;
    private String goodsName;
    private boolean roomMode;

    /**
     * Shared by the ready countdown and the play countdown; this works because the state machine
     * runs only one of them at a time.
     */
    private int countdown;

    private int videoHeight;
    private int switchCameraBottomMargin;
    private GameRoomController gameController;
    @BindView(R.id.room_playing_loading)
    View mPageLoadingView;

    @BindView(R.id.room_live_video_top_layout)
    View mLiveVideoTopLayout;
    @BindView(R.id.qiniu_live_video_content)
    View mQiniuVideoContent;
    @BindView(R.id.tx_live_video_content)
    View mTxVideoContent;
    @BindView(R.id.room_live_video_corner_layout)
    ViewGroup mLiveCornerLayout;
    @BindView(R.id.room_playing_top_z_layer_layout)
    View mTopZMaskLayerLayout;
    @BindView(R.id.room_playing_top_z_layer_container)
    ViewGroup mTopZMaskLayerContainer;
    @BindView(R.id.live_video_temp)
    ViewGroup mLiveVideoLayout;
    @BindView(R.id.tx_live_video_loading)
    View mLoadingView;
    @BindView(R.id.tx_live_video_loading_view)
    LottieAnimationView mLoadingAnimView;

    @BindView(R.id.room_playing_ready_count_down)
    TextView mStartReadyCountDownView;
    @BindView(R.id.room_playing_game_counter_text)
    TextView mPlayingGameCounterTextView;
    @BindView(R.id.room_playing_front)
    View mFront;
    @BindView(R.id.room_playing_back)
    View mBack;
    @BindView(R.id.room_playing_left)
    View mLeft;
    @BindView(R.id.room_playing_right)
    View mRight;
    @BindView(R.id.room_live_video_switch_camera)
    View mSwitchCameraBtn;
    @BindView(R.id.room_playing_claw)
    View mClawBtn;

    private IPlayingHelper playingHelper;

    /**
     * Set in every onPause and cleared in onResume once a stored result has been shown, so a
     * result that arrived in the background is shown on return.
     */
    private boolean wasPaused;

    /**
     * Counts failed result queries for the current game; reset to 0 once a result is handed to the
     * state machine.
     */
    private int resultRetries = 0;

    /**
     * Null when recreated from saved state and after onDestroy, which is why the async callbacks
     * check it before use.
     */
    PlayingStateMachine stateMachine;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_playing2);
        ui.bindView(true);
        toolbar.setBackgroundResource(R.color.blue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0.f);
        }
        ui.setStatusBarDarkIcon(false);
        applyTitleTheme(false);

        backButton.setVisibility(View.GONE);

        // bindGameInfo also reads roomMode from the intent, so it must run before the playing
        // helper is chosen below.
        gameStart = getIntent().getParcelableExtra(GAME_INFO);
        bindGameInfo(gameStart);
        titleView.setText(goodsName);

        setupVideoLayout();

        // A repeat count of -1 keeps the Lottie loading animation looping until it is hidden.
        mLoadingAnimView.setRepeatCount(-1);
        setLoadingVisible(true);
        mLoadingView.setVisibility(View.VISIBLE);
        // Each direction pad gets its own listener; the letter selects which press and release
        // codes are sent.
        mFront.setOnTouchListener(new DirectionTouchListener("f"));
        mLeft.setOnTouchListener(new DirectionTouchListener("l"));
        mRight.setOnTouchListener(new DirectionTouchListener("r"));
        mBack.setOnTouchListener(new DirectionTouchListener("b"));
        // A restored page cannot resume the session: the net-error dialog (request 103) is shown,
        // its result finishes the page, and no handler, helper or state machine is created.
        if (savedInstanceState != null) {
            // 从保存的状态恢复时，提示后结束
            //noinspection unchecked
            new GamePlayingNetErrorDialog().showForResult(this, Navigator.GAME_ERROR_REQUEST_CODE);
        } else {
            playingHandler = new PlayingHandler(this);
            gameController = GameRoomController.getInstance();
            // roomMode true selects RtcPlayingHelper, false TxPlayingHelper; the helper looks up
            // its views from the decor view.
            playingHelper = roomMode ? new RtcPlayingHelper() : new TxPlayingHelper();
            playingHelper.bindView(getWindow().getDecorView());
            stateMachine = new PlayingStateMachine();
            // Moves from idle to ConnectState, which starts connecting.
            stateMachine.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // gameResult differs from emptyResult here only when a query finished while the page was
        // not resumed, because queryGameResult then stores it without showing it; ShowResultState
        // resets it afterwards so the dialog appears once.
        if (gameResult != emptyResult && wasPaused) {
            if (stateMachine != null) {
                stateMachine.showResult();
            }
            wasPaused = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (gameController != null) {
            gameController.onPagePause();
        }
        wasPaused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 防止 Handler 中的 Context 引用导致泄露
        if (playingHandler != null) {
            // Dropping every pending tick and delayed query stops the countdowns and result query;
            // clearing stateMachine makes later async callbacks skip their transitions.
            playingHandler.removeCallbacksAndMessages(null);
            stateMachine = null;
        }
        // 释放 playingHelper 中的资源
        if (playingHelper != null) {
            setLoadingVisible(true);
            // Disconnects before releasing, then drops the reference.
            playingHelper.disconnect();
            playingHelper.release();
            playingHelper = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving needs confirmation: only the positive button sets RESULT_OK and runs the base
        // back handling, the negative one just closes the dialog.
        new AlertDialog.Builder(GamePlayingActivity2.this)
                .setTitle("确定要退出游戏吗？")
                .setNegativeButton("继续游戏", (dialogInterface, i) -> {
                })
                .setPositiveButton("确定退出", (dialogInterface, i) -> {
                    setResult(Activity.RESULT_OK);
                    GamePlayingActivity2.super.onBackPressed();
                }).show();
    }

    /**
     * Visible brings the loading view to the front; hidden shows whichever video content view
     * matches roomMode and brings it above the loading view. Does nothing if views are not bound
     * yet.
     */
    private void setLoadingVisible(boolean visible) {
        if (mLoadingView != null) {
            if (visible) {
                mLoadingView.bringToFront();
                mLoadingAnimView.playAnimation();
            } else {
                View view = roomMode ? mQiniuVideoContent : mTxVideoContent;
                view.setVisibility(View.VISIBLE);
                view.bringToFront();
                if (mLoadingAnimView.isAnimating()) {
                    mLoadingAnimView.pauseAnimation();
                }
            }
        }
    }

    @OnClick(R.id.room_playing_claw)
    public void onClawClick() {
        // Accepted only during Timeout, where it ends the play window early, since
        // TimeoutState.exit removes the pending tick.
        if (stateMachine != null && stateMachine.currentState == stateMachine.timeoutState) {
            stateMachine.claw();
        }
    }

    @OnClick(R.id.room_live_video_switch_camera)
    void onSwitchCameraClick() {
        playingHelper.switchCamera();
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Intent data) {
        super.onDialogResult(requestCode, resultCode, data);
        // 102 comes from the result dialog, 101 from the recharge dialog and 103 from the
        // net-error dialog; 101 and 103 always finish the page.
        if (requestCode == Navigator.GAME_RESULT_REQUEST_CODE) {
            if (data != null) {
                // 10021 plays again with the GameStartBean in the extra, 10022 opens recharge
                // whose own result then finishes the page, and any other type leaves the page as
                // it is.
                int resultType = data.getIntExtra("result_type", -1);
                switch (resultType) {
                    case GamePlayingResultDialog.RESULT_AGAIN_TYPE:
                        // 重新玩
                        GameStartBean gameStartBean = data.getParcelableExtra("game_again");
                        if (gameStartBean != null) {
                            // The new game must be bound before restarting, because the restarted
                            // ConnectState and the later result query read gameStart and the ids.
                            bindGameInfo(gameStartBean);
                            if (stateMachine != null) {
                                stateMachine.restart();
                                StatisticsManager.getInstance().logPlayAgain();
                            }
                        }
                        break;
                    case GamePlayingResultDialog.RESULT_CHARGE_TYPE:
                        // 唤起充值
                        Navigator.showRechargeDialog(GamePlayingActivity2.this, Navigator.RECHARGE_REQUEST_CODE, "room_detail");
                        break;
                }

            } else {
                // The result dialog closed without data, so the session ends.
                finish();
            }
        } else if (requestCode == Navigator.GAME_ERROR_REQUEST_CODE || requestCode == Navigator.RECHARGE_REQUEST_CODE) {
            finish();
        }
    }


    private void setupVideoLayout() {
        // The video area is the screen width minus both side decorations, times 1.3333334; e.g.
        // width 1080 px with a 30 px decoration gives (1080 - 60) * 1.3333334 = 1360 px high, and
        // the camera switch button then sits 1360 * 0.3152174 = 428 px above the bottom.
        videoHeight = (int) ((DimensionUtils.getScreenWidth(this) - getResources().getDimensionPixelOffset(R.dimen.room_detail_left_or_right_decoration) * 2) * 1.3333334F);
        switchCameraBottomMargin = (int) (videoHeight * 0.3152174F);
        RelativeLayout.LayoutParams carParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                videoHeight
        );
        mLiveVideoLayout.setLayoutParams(carParams);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, videoHeight);
        // Pushed below the title bar so the mask container lines up with the video area.
        contentParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.title_height);

        mTopZMaskLayerContainer.setLayoutParams(contentParams);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clips the corner layout to its outline; the call only exists from Lollipop on.
            mLiveCornerLayout.setClipToOutline(true);
        }
        ((FrameLayout.LayoutParams) mSwitchCameraBtn.getLayoutParams()).bottomMargin = switchCameraBottomMargin;
        mLiveVideoTopLayout.setVisibility(View.GONE);
    }

    private void bindGameInfo(GameStartBean gameStart) {
        this.gameStart = gameStart;
        // Concatenating with "" turns each id into its string form for the result dialogs.
        gameId = this.gameStart.getGameId() + "";
        roomId = this.gameStart.getRoomId() + "";
        machineId = this.gameStart.getMachineId() + "";
        goodsName = this.gameStart.getGoodsName();
        // roomMode comes from the launching intent, not the bean, so a replay keeps the original
        // mode.
        roomMode = getIntent().getBooleanExtra(GamePlayingActivity2.ROOM_MODE, false);
    }


    /**
     * 游戏开始，执行开始倒计时3s
     */
    @SuppressLint("DefaultLocale")
    private void onReadyTick() {
        // Trace from countdown = 3: the first tick shows 3 and leaves 2, then 2 and 1 are shown a
        // second apart; the fourth tick sees 0 and moves to TimeoutState.
        if (countdown == 0) {
            if (stateMachine != null) {
                stateMachine.countdown();
            }
        } else {
            mStartReadyCountDownView.setText(String.format("%d", countdown));
            playingHandler.sendEmptyMessageDelayed(MSG_READY, COUNTER_UNIT);
            countdown--;
        }
    }

    /**
     * 玩家抓娃娃倒计时
     */
    @SuppressLint("DefaultLocale")
    private void onCountdownTick() {
        // Hit on the tick where countdown is still 10 before decrementing, which is 20 s into the
        // 30 s window; the controller is told only while resumed.
        if (countdown == 10) {
            if (ui.isResumed()) {
                gameController.onLastSeconds();
            }
        }
        // Reaching 0 drops the claw automatically; from 30 that is the 31st tick, 30 s after the
        // first.
        if (countdown == 0) {
            if (stateMachine != null) {
                stateMachine.claw();
            }
        } else {
            mPlayingGameCounterTextView.setText(String.format("倒计时%ds", countdown));
            playingHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, COUNTER_UNIT);
            countdown--;
        }
    }

    /**
     * 抓取后查询游戏结果，结果获取失败时延迟重试
     */
    @SuppressLint("DefaultLocale")
    private void queryGameResult() {
        // Posts for the game id of the current gameStart, which bindGameInfo replaces on replay.
        MagicApiRequest.newBuilder(GameResult.class)
                .post(String.format(ApiUrls.GAME_RESULT, gameStart.getGameId()))
                .setFinishListener(() -> {
                    if (isFinishing()) {
                        return;
                    }
                })
                .setListener(gameResult -> {
                    // Stored before the resumed check, so a result that arrives while paused is
                    // kept for onResume rather than shown.
                    this.gameResult = gameResult;
                    if (ui.isResumed()) {
                        // A null or non-failed result goes straight to showResult; only a result
                        // flagged failed is retried.
                        if (this.gameResult == null || !this.gameResult.getResultFailed()) {
                        } else {
                            Logger2.debug(TAG, "gameResult: "+"尝试获取结果失败了~");
                            if (resultRetries < MAX_GET_GAME_RESULT_COUNT) {
                                // 结果获取失败~重试
                                Logger2.debug(TAG, "gameResult: "+"延迟3秒后获取结果~");
                                // The retry runs 3000 ms later and is skipped if the page is
                                // finishing by then.
                                handler.postDelayed(() -> {
                                    if (!isFinishing()) {
                                        Logger2.debug(TAG , "gameResult: "+"尝试获取游戏结果~");
                                        queryGameResult();
                                    }
                                }, 3000L);
                                // Example: the first three failures schedule retries 1, 2 and 3; a
                                // fourth failure finds resultRetries at 3, falls through, resets
                                // it and passes the failed result to showResult.
                                resultRetries++;
                                Logger2.debug(TAG , String.format("gameResult: "+"这是第%d次尝试~", resultRetries));
                                return;
                            }
                        }
                        resultRetries = 0;
                        if (stateMachine != null) {
                            stateMachine.showResult();
                        }
                    }
                }).setErrorListener(error -> {
            // A request error clears the result to null so ShowResultState shows the net-error
            // dialog; while paused the null result is kept for onResume.
            this.gameResult = null;
            if (ui.isResumed()) {
                if (stateMachine != null) {
                    stateMachine.showResult();
                }
            }
        }).enqueue();
    }

    /**
     * Initial state; it has no hooks and leaving it does nothing.
     */
    class IdleState extends PlayingState {
        @Override
        void exit() {
        }
    }

    class ConnectState extends PlayingState {

        @SuppressLint("DefaultLocale")
        @Override
        void enter() {
            // Re-enables the controls an earlier claw disabled and clears both counter texts so a
            // replay starts fresh.
            setControlsEnabled(true);
            mStartReadyCountDownView.setText(String.format("%d", READY_COUNTER));
            mPlayingGameCounterTextView.setText("");
            setPageLoadingVisible(true);
            // Success moves to ReadyCountState; failure shows the net-error dialog, whose result
            // finishes the page.
            playingHelper.connect(gameStart).then(new DirectResolver<Object[], Void>() {
                @Override
                public Void resolve(Object[] objects) {
                    stateMachine.ready();
                    return null;
                }

                @Override
                public Void reject(Exception e) {
                    Logger2.error(TAG, e.getMessage(), e);
                    new GamePlayingNetErrorDialog().showForResult(GamePlayingActivity2.this, Navigator.GAME_ERROR_REQUEST_CODE);
                    return null;
                }
            });
        }


        @Override
        void exit() {
            // Leaving hides the page mask and swaps the loading view for the live video.
            setPageLoadingVisible(false);
            setLoadingVisible(false);
        }
    }

    class ReadyCountState extends PlayingState {

        @Override
        void startReadyCount() {
            if (ui.isResumed()) {
                gameController.onReadyCountStart();
            }
            setReadyCountVisible(true);
            countdown = READY_COUNTER;
            // The first tick runs at once, so 3 is shown without delay.
            playingHandler.sendEmptyMessage(MSG_READY);
        }

        @Override
        void exit() {
            setReadyCountVisible(false);
        }
    }

    class TimeoutState extends PlayingState {
        @Override
        void startTimeout() {
            countdown = TIME_OUT_COUNTER;
            // The first tick runs at once and shows 30.
            playingHandler.sendEmptyMessage(MSG_TIME_OUT);
        }

        @Override
        void exit() {
            // Removing the pending tick stops the play countdown whether the claw came from the
            // button or from the countdown reaching 0.
            playingHandler.removeMessages(MSG_TIME_OUT);
            gameController.onPlayTimeEnd();
        }
    }

    class ClawState extends PlayingState {
        @Override
        void onClaw() {
            mPlayingGameCounterTextView.setText("已下爪，等待结果...");
            // Disables the pads and claw button so nothing more is sent while waiting for the
            // result.
            setControlsEnabled(false);
            if (ui.isResumed()) {
                gameController.onClawDown();
            }
            playingHelper.claw();
            // The result is queried 12 s after the claw command, through MSG_DELAYED_QUERY_RESULT.
            playingHandler.sendEmptyMessageDelayed(MSG_DELAYED_QUERY_RESULT, 12000L);
        }

        @Override
        void exit() {
            gameController.onClawEnd();
            mPlayingGameCounterTextView.setText("");
        }
    }


    class ShowResultState extends PlayingState {
        @SuppressLint("DefaultLocale")
        @Override
        void showResult() {
            // A null result (request error) or an unsuccessful one shows the net-error dialog,
            // whose result finishes the page.
            if (gameResult == null || !gameResult.isSuccess()) {
                // 抓取过程出现异常
                //noinspection unchecked
                new GamePlayingNetErrorDialog().showForResult(GamePlayingActivity2.this, Navigator.GAME_ERROR_REQUEST_CODE);
            } else {

                if (gameResult != emptyResult) {
                    // Awarded gives dialog type 1 with share data, insufficient coin type 3,
                    // anything else type 2; the first two also report the game over. All return
                    // under request 102.
                    if (gameResult.obtainAwarded()) {
                        // 抓取成功
                        GameUtil.requestGameOver(gameId);
                        GamePlayingResultDialog.newInstance(
                                1,
                                gameId, roomId, machineId, goodsName, gameResult.getShare())
                                .showForResult(GamePlayingActivity2.this, Navigator.GAME_RESULT_REQUEST_CODE);
                    } else if (gameResult.isInSufficientCoin()) {
                        GameUtil.requestGameOver(gameId);
                        // 余额不足
                        GamePlayingResultDialog.newInstance(
                                3,
                                gameId, roomId, machineId, goodsName)
                                .showForResult(GamePlayingActivity2.this, Navigator.GAME_RESULT_REQUEST_CODE);
                    } else {
                        // 没抓到
                        GamePlayingResultDialog.newInstance(
                                2,
                                gameId, roomId, machineId, goodsName)
                                .showForResult(GamePlayingActivity2.this, Navigator.GAME_RESULT_REQUEST_CODE);
                    }

                }
            }
            // Resetting to the sentinel keeps onResume from showing the same result again.
            gameResult = emptyResult;
        }

        @Override
        void exit() {

        }
    }

    private void setControlsEnabled(boolean enabled) {
        mLeft.setEnabled(enabled);
        mFront.setEnabled(enabled);
        mRight.setEnabled(enabled);
        mBack.setEnabled(enabled);
        mClawBtn.setEnabled(enabled);
    }

    private void setPageLoadingVisible(boolean visible) {
        if (visible) {
            mTopZMaskLayerLayout.setVisibility(View.VISIBLE);
            mPageLoadingView.setVisibility(View.VISIBLE);
        } else {
            mTopZMaskLayerLayout.setVisibility(View.GONE);
            mPageLoadingView.setVisibility(View.GONE);
        }
    }

    private void setReadyCountVisible(boolean visible) {
        if (visible) {
            mTopZMaskLayerLayout.setVisibility(View.VISIBLE);
            mStartReadyCountDownView.setVisibility(View.VISIBLE);
        } else {
            mTopZMaskLayerLayout.setVisibility(View.GONE);
            mStartReadyCountDownView.setVisibility(View.GONE);
        }
    }

    /**
     * Every hook defaults to doing nothing, so a transition only acts when the new state overrides
     * its hook; each state must define exit.
     */
    abstract class PlayingState {
        void enter() {
        }

        void startReadyCount() {
        }

        void startTimeout() {
        }

        void onClaw() {
        }

        void showResult() {
        }

        abstract void exit();
    }

    /**
     * Each step method moves to a fixed state and then calls that state's one hook; only start
     * calls enter.
     */
    class PlayingStateMachine {

        private PlayingState idleState = new IdleState();
        private PlayingState currentState = idleState;
        private PlayingState connectState = new ConnectState();
        private PlayingState readyCountState = new ReadyCountState();
        private PlayingState timeoutState = new TimeoutState();
        private PlayingState clawState = new ClawState();
        private PlayingState resultState = new ShowResultState();

        void setState(PlayingState state) {
            // When already in the target state, exit is skipped and the caller's hook still runs
            // again on that state.
            if (state == currentState) {
                Logger2.debug("state is equals");
            } else {
                currentState.exit();
                currentState = state;
            }
        }

        void start() {
            setState(connectState);
            currentState.enter();
        }

        void ready() {
            setState(readyCountState);
            currentState.startReadyCount();
        }

        void countdown() {
            setState(timeoutState);
            currentState.startTimeout();
        }

        void claw() {
            setState(clawState);
            currentState.onClaw();
        }

        void showResult() {
            setState(resultState);
            currentState.showResult();
        }

        void restart() {
            // Reconnects through start only after the disconnect resolves; a failed disconnect
            // shows a toast and leaves the machine in its current state.
            playingHelper.disconnect().then(new DirectResolver<Object[], Void>() {
                @Override
                public Void resolve(Object[] objects) {
                    start();
                    return null;
                }

                @Override
                public Void reject(Exception e) {
                    showToast(ErrorUtil.getErrorMessage(e));
                    return null;
                }
            });
        }
    }

    /**
     * Static with a weak reference so queued messages do not keep the activity alive.
     */
    private static class PlayingHandler extends Handler {

        private WeakReference<GamePlayingActivity2> activityRef;

        PlayingHandler(GamePlayingActivity2 activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GamePlayingActivity2 activity = activityRef.get();
            if (activity != null) {
                // Messages are dropped once the activity is gone or finishing.
                if (!activity.isFinishing()) {
                    switch (msg.what) {
                        case MSG_READY:
                            activity.onReadyTick();
                            break;
                        case MSG_TIME_OUT:
                            activity.onCountdownTick();
                            break;
                        case MSG_DELAYED_QUERY_RESULT:
                            activity.queryGameResult();
                            break;
                    }
                }
            }
        }
    }

    /**
     * 方向按键的触摸控制
     */
    private class DirectionTouchListener implements View.OnTouchListener {

        private String direction;

        public DirectionTouchListener(String direction) {
            this.direction = direction;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A press sends one code per direction, and release or cancel sends a different code
            // per direction, so a cancelled gesture still sends its release code.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    gameController.onDirectionDown();
                    switch (direction) {
                        case "f":
                            sendDirection(2);
                            break;
                        case "b":
                            sendDirection(1);
                            break;
                        case "l":
                            sendDirection(3);
                            break;
                        case "r":
                            sendDirection(4);
                            break;

                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    switch (direction) {
                        case "f":
                            sendDirection(7);
                            break;
                        case "b":
                            sendDirection(6);
                            break;
                        case "l":
                            sendDirection(8);
                            break;
                        case "r":
                            sendDirection(9);
                            break;

                    }
                    break;
            }
            // Returning false lets the view's own touch handling run after the listener.
            return false;
        }

        private void sendDirection(int dir) {
            playingHelper.direction(dir);
        }
    }

}
