/*
 * Result dialog shown after a round, in one of three modes. Success offers sharing or opening the
 * game details. Failed offers another round with a ten-second countdown that ends the game when it
 * runs out. Insufficient balance asks the caller to recharge. newInstance packs mode, ids, goods
 * name and optional share data into the arguments, onCreate reads them back, onViewCreated picks
 * texts, colors, backgrounds and cover for the mode, and the click handlers report through
 * setResult with RESULT_TYPE. The countdown handler and loading dialog are shared by setup, the
 * handlers and onDestroy, which stops both.
 */
package com.dorrono.clawcrane.room.playing2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.bean.ShareBean;
import com.dorrono.clawcrane.http.ErrorUtil;
import com.dorrono.clawcrane.http.MagicSession;
import com.dorrono.clawcrane.room.GameUtil;
import com.dorrono.clawcrane.utils.Navigator;
import com.dorrono.clawcrane.view.LoadingDialog;
import com.dorrono.clawcrane.view.ResultRoundDialogFragment;
import com.dorrono.clawcrane.view.ShareDialogFragment;
import com.dorrono.libs.vmshare.SharePlatform;
import com.dorrono.libs.vmshare.share.ShareCallback;

import me.galterix.utils.async.resolver.DoneResolver;

public class GamePlayingResultDialog extends ResultRoundDialogFragment {
    public static final int SUCCESS_MODE = 1;
    public static final int FAILED_MODE = 2;
    public static final int INSUFFICIENT_BALANCE_MODE = 3;
    /**
     * Seconds in the failed-mode countdown: the OK label counts from this value down to 1, and the
     * tick after that ends the game.
     */
    private static final int COUNTER_COUNT = 10;
    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_GAME_AGAIN = "game_again";
    /**
     * The two RESULT_TYPE values tell a new round, which also carries the start response under
     * RESULT_GAME_AGAIN, apart from a recharge request.
     */
    public static final int RESULT_AGAIN_TYPE = 10021;
    public static final int RESULT_CHARGE_TYPE = 10022;
    private static final String SHOW_MODE = "mode";
    private static final String ROOM_ID = "room_id";
    private static final String MACHINE_ID = "machine_id";
    private static final String GAME_ID = "game_id";
    private static final String GOODS_NAME = "goods_name";
    private static final String SHARE_BEAN = "share_bean";
    /**
     * The only message the countdown handler acts on; each one is a one-second tick.
     */
    private static final int MSG_COUNTER = 101;
    @BindView(R.id.dialog_room_playing_result_title)
    TextView mTitleView;
    @BindView(R.id.dialog_room_playing_result_cover)
    ImageView mCoverView;
    @BindView(R.id.dialog_room_playing_result_description)
    TextView mDescriptionView;
    @BindView(R.id.dialog_room_playing_result_cancel)
    TextView mCancelBtn;
    @BindView(R.id.dialog_room_playing_result_ok)
    TextView mOkBtn;
    @BindView(R.id.dialog_room_playing_result_close)
    View mCloseBtn;
    private int resultMode;
    private String roomId;
    private String machineId;
    private String gameId;
    private String goodsName;
    /**
     * Seconds left; decremented after each labelled tick and never reset, so a dialog instance
     * counts down at most once.
     */
    private int countdown = COUNTER_COUNT;
    private ShareBean shareBean;
    private LoadingDialog loadingDialog;
    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {
        @Override
        @SuppressLint("DefaultLocale")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COUNTER:
                    // Zero tick: the label loses its number, the OK button is disabled and the
                    // game is ended; cancelClick checks that disabled state to avoid ending the
                    // game twice.
                    if (countdown == 0) {
                        mOkBtn.setText("再来一局");
                        removeMessages(MSG_COUNTER);
                        mOkBtn.setEnabled(false);
                        GameUtil.requestGameOver(gameId);
                    } else {
                        // The label shows the value before decrementing. With COUNTER_COUNT 10 it
                        // reads 10 at once, then 9 … 1 a second apart, and the zero branch runs
                        // ten seconds after the first tick.
                        mOkBtn.setText(String.format("再来一局(%d)", countdown));
                        sendEmptyMessageDelayed(MSG_COUNTER, 1000);
                        countdown--;
                    }
                    break;
            }
        }
    };

    /**
     * Overload without share data; in success mode share() then does nothing, so the OK button has
     * no effect.
     */
    public static GamePlayingResultDialog newInstance(int mode, String gameId, String roomId, String machineId, String goodsName) {
        return newInstance(mode, gameId, roomId, machineId, goodsName, null);
    }

    public static GamePlayingResultDialog newInstance(int mode, String gameId, String roomId, String machineId, String goodsName, ShareBean shareBean) {
        Bundle args = new Bundle();
        args.putInt(SHOW_MODE, mode);
        args.putString(GAME_ID, gameId);
        args.putString(ROOM_ID, roomId);
        args.putString(MACHINE_ID, machineId);
        args.putString(GOODS_NAME, goodsName);
        // A null shareBean is stored as is and read back as null in onCreate.
        args.putParcelable(SHARE_BEAN, shareBean);

        GamePlayingResultDialog fragment = new GamePlayingResultDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments, so the dialog must be built through newInstance. A missing mode
        // reads as 0, matches no case below and leaves every resource at -1.
        resultMode = getArguments().getInt(SHOW_MODE);
        gameId = getArguments().getString(GAME_ID);
        roomId = getArguments().getString(ROOM_ID);
        machineId = getArguments().getString(MACHINE_ID);
        goodsName = getArguments().getString(GOODS_NAME);
        shareBean = getArguments().getParcelable(SHARE_BEAN);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_game_playing_result, container, false);
        return view;
    }

    @SuppressLint("ResourceType")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The back key and outside taps do not dismiss it, so closing goes through the button
        // handlers below.
        setCancelable(false);

        // -1 means "not set by the chosen mode"; each setter further down is skipped for -1,
        // leaving the layout's own value.
        @StringRes
        int title = -1;
        @DrawableRes
        int cover = -1;
        @StringRes
        int description = -1;

        @StringRes
        int cancelText = -1;
        @StringRes
        int okText = -1;
        @DrawableRes
        int cancelBg = -1;
        @DrawableRes
        int okBg = -1;
        @ColorRes
        int cancelColor = -1;
        @ColorRes
        int okColor = -1;

        switch (resultMode) {
            case SUCCESS_MODE:
                title = R.string.room_playing_success_title;
                cover = R.drawable.icon_playing_success;
                mCloseBtn.setVisibility(View.VISIBLE);
                description = R.string.room_playing_success_description;
                cancelText = R.string.room_playing_success_cancel_text;
                okText = R.string.room_playing_success_ok_text;
                cancelBg = R.drawable.btn_bg_lightblue_radius4;
                okBg = R.drawable.btn_bg_blue_radius4;
                okColor = R.color.white_selector;
                cancelColor = R.color.blue_selector;
                break;
            case FAILED_MODE:
                title = R.string.room_playing_failed_title;
                cover = GameUtil.randomFailedIcon();
                // The tick is handled after onViewCreated returns, so its countdown label replaces
                // the okText set further down.
                countdownHandler.sendEmptyMessage(MSG_COUNTER);
                mCloseBtn.setVisibility(View.GONE);
                description = R.string.room_playing_failed_description;
                cancelText = R.string.room_playing_failed_cancel_text;
                okText = R.string.room_playing_failed_ok_text;
                cancelBg = R.drawable.btn_bg_lightblue_radius4;
                okBg = R.drawable.dialog_game_result_again_bg;
                okColor = R.color.white_selector;
                cancelColor = R.color.blue_selector;
                break;
            case INSUFFICIENT_BALANCE_MODE:
                title = R.string.room_playing_failed_title;
                description = R.string.room_playing_insufficient_balance_description;
                cancelText = R.string.room_playing_insufficient_balance_cancel_text;
                okText = R.string.room_playing_insufficient_balance_ok_text;
                cancelBg = R.drawable.btn_bg_lightblue_radius4;
                okBg = R.drawable.yellow_round_btn;
                cancelColor = R.color.blue_selector;
                okColor = R.color.brown_selector;
                cover = GameUtil.randomFailedIcon();
                mCloseBtn.setVisibility(View.GONE);
                break;
        }

        if (title != -1) {
            mTitleView.setText(getResources().getString(title));
        }

        if (description != -1) {
            // The cached balance fills the message at once; outside success mode a fresh balance
            // is then fetched to rewrite it.
            long coin = MagicSession.getInstance().getCoin();
            String message;
            if (resultMode == SUCCESS_MODE) {
                // Success descriptions are formatted with the goods name and the other modes with
                // the coin balance, so the string resources must carry matching placeholders.
                message = String.format(getResources().getString(description), goodsName);
            } else {

                message = String.format(getResources().getString(description), coin);

                final int descriptionRes = description;
                // 获取最新的余额，再刷新显示
                MagicSession.getInstance().fetchCoin().done(new DoneResolver<Long>() {
                    @Override
                    public void callback(@Nullable Exception error, @Nullable Long result) {
                        // The fetch may finish after the fragment's view is destroyed; with no
                        // view the bound fields must not be touched.
                        if (getView() == null) {
                            return;
                        }

                        // Only a successful fetch updates the session and the label; on error the
                        // cached balance stays on screen.
                        if (error == null && result != null) {
                            MagicSession.getInstance().updateCoin(result);
                            mDescriptionView.setText(String.format(getResources().getString(descriptionRes), MagicSession.getInstance().getCoin()));
                        }
                    }
                });

            }
            // If the fetch completes later, its callback's text replaces this cached-balance text.
            mDescriptionView.setText(message);
        }

        if (cancelText != -1) {
            mCancelBtn.setText(cancelText);
        }

        if (okText != -1) {
            mOkBtn.setText(okText);
        }

        if (cancelBg != -1) {
            mCancelBtn.setBackgroundResource(cancelBg);
        }

        if (okBg != -1) {
            mOkBtn.setBackgroundResource(okBg);
        }

        if (cancelColor != -1) {
            mCancelBtn.setTextColor(getResources().getColor(cancelColor));
        }

        if (okColor != -1) {
            mOkBtn.setTextColor(getResources().getColor(okColor));
        }

        if (cover != -1) {
            mCoverView.setImageResource(cover);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pending ticks are removed so no label update or game-over request happens after the
        // fragment is destroyed.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }

        hideLoading();

    }

    @OnClick(R.id.dialog_room_playing_result_close)
    void closeClick() {
        dismiss();
    }

    @OnClick(R.id.dialog_room_playing_result_cancel)
    void cancelClick() {
        // Dismisses first in every mode; insufficient-balance mode does nothing more.
        dismiss();

        switch (resultMode) {
            case SUCCESS_MODE:
                if (getActivity() != null) {
                    // Opens the game detail page for gameId only while the fragment is attached to
                    // an activity.
                    Navigator.openGameDetail(getActivity(), gameId);
                }
                break;
            case FAILED_MODE:
                // Cancelling in failed mode ends the game at once, just as the countdown does when
                // it reaches zero. Skipped if the countdown already ended the game.
                if (mOkBtn.isEnabled()) {
                    GameUtil.requestGameOver(gameId);
                }
                break;
        }
    }

    @OnClick(R.id.dialog_room_playing_result_ok)
    void okClick() {
        switch (resultMode) {
            case SUCCESS_MODE:
                share();
                break;
            case FAILED_MODE:
                // Stops the countdown so it cannot end the game while a new round is requested. If
                // the start fails, the countdown stays stopped and the button stays enabled for
                // another try.
                countdownHandler.removeMessages(MSG_COUNTER);
                showLoading();
                // startGame gets three callbacks: the first hides the loading dialog, the second
                // receives the start response, the third an error; each returns early once the
                // view is gone.
                GameUtil.startGame(roomId, machineId, () -> {
                    if (getView() == null) {
                        return;
                    }

                    hideLoading();

                }, bean -> {
                    if (getView() == null) {
                        return;
                    }

                    // A successful start goes to setResult with RESULT_AGAIN_TYPE and the response
                    // under RESULT_GAME_AGAIN, then the dialog closes; otherwise the response's
                    // message is toasted and the dialog stays open.
                    if (bean.isSuccess()) {
                        Intent intent = new Intent();
                        intent.putExtra(RESULT_TYPE, RESULT_AGAIN_TYPE);
                        intent.putExtra(RESULT_GAME_AGAIN, bean);
                        setResult(Activity.RESULT_OK, intent);
                        dismiss();
                    } else {
                        showToast(bean.getMessage());
                    }
                }, e -> {
                    if (getView() == null) {
                        return;
                    }

                    showToast(ErrorUtil.getErrorMessage(e));
                });

                break;
            case INSUFFICIENT_BALANCE_MODE:
                // Reports RESULT_CHARGE_TYPE with no other data and closes; what recharging means
                // is left to the receiver.
                Intent intent = new Intent();
                intent.putExtra(RESULT_TYPE, RESULT_CHARGE_TYPE);
                setResult(Activity.RESULT_OK, intent);
                dismiss();

                break;
        }
    }

    /**
     * Builds share arguments from shareBean's title, content, url and picture, then opens the
     * share dialog with this fragment and shareCallback; without share data nothing happens.
     */
    void share() {
        if (shareBean != null) {

            Bundle args = new ShareDialogFragment.Builder()
                    .setTitle(shareBean.getTitle())
                    .setContent(shareBean.getContent())
                    .setUrl(shareBean.getShareUrl())
                    .setImageUrl(shareBean.getPicture())
                    .setFrom(4)
                    .toBundle();

            Navigator.showShareDialog(GamePlayingResultDialog.this, shareCallback, args);
        }
    }

    /**
     * Toasts the outcome of a share; a cancelled share shows nothing.
     */
    private ShareCallback shareCallback = new ShareCallback() {
        @Override
        public void onSuccess(SharePlatform platform) {
            showToast("分享成功");
        }

        @Override
        public void onFail(SharePlatform platform) {
            showToast("分享失败");
        }

        @Override
        public void onCancel(SharePlatform platform) {

        }
    };

    public void showLoading() {
        // A null context means the fragment is detached, so no dialog can be built.
        if (getContext() == null) {
            return;
        }

        // Created on first use and reused afterwards, so repeated calls show the same dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }

        loadingDialog.show();
    }

    /**
     * Does nothing if the loading dialog was never created, which lets onDestroy call it
     * unconditionally.
     */
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
