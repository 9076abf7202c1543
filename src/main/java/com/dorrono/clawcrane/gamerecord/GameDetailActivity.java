/*
 * Shows one game record fetched by its id, and lets the user appeal it, share it, play its video
 * or download it. onCreate reads the id from the intent extras and requests the detail. On success
 * it stores the record and the share data in fields that showGameState renders. Every click
 * handler checks those fields for null first, so taps before the response arrives do nothing. The
 * appeal screen is started for result with request code 100; when it returns RESULT_OK,
 * onActivityResult switches the appeal section to the pending state locally instead of fetching
 * again.
 */
package com.dorrono.clawcrane.gamerecord;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.activity.MagicBaseActivity;
import com.dorrono.clawcrane.bean.GameDetailResponseBean;
import com.dorrono.clawcrane.bean.GameRecordBean;
import com.dorrono.clawcrane.bean.ShareBean;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.MagicApiRequest;
import com.dorrono.clawcrane.manager.VideoDownloader;
import com.dorrono.clawcrane.utils.AppUtils;
import com.dorrono.clawcrane.utils.ImageLoader;
import com.dorrono.clawcrane.utils.Navigator;
import com.dorrono.clawcrane.view.ShareDialogFragment;
import com.dorrono.libs.vmshare.SharePlatform;
import com.dorrono.libs.vmshare.share.ShareCallback;

import me.galterix.sbeauty.permissions.PermissionModule;
import me.galterix.utils.async.resolver.DoneResolver;

public class GameDetailActivity extends MagicBaseActivity {

    /**
     * Intent extra key for the game id; onCreate finishes the activity when this extra is missing
     * or empty.
     */
    public static final String GAME_ID = "game_id";

    private String gameId;
    /**
     * Set only by a successful detail response and null until then; every click handler relies on
     * that null to ignore early taps.
     */
    private GameRecordBean gameRecord;
    /**
     * Share payload from the same response; it can stay null even when gameRecord is set, which is
     * why sharing checks both.
     */
    private ShareBean shareBean;

    @BindView(R.id.gameComplaintLayout)
    View mGameComplaintLayout;

    @BindView(R.id.gameStateDes)
    TextView mGameStateDes;

    @BindView(R.id.gameComplaint)
    View mGameComplaint;

    @BindView(R.id.gameComplaintState)
    TextView mGameComplaintState;

    @BindView(R.id.baseItemTitle)
    TextView mTitle;

    @BindView(R.id.baseItemDescription)
    TextView mDescription;

    @BindView(R.id.baseItemImageView)
    ImageView mImageView;

    @BindView(R.id.baseEndTextView)
    TextView mGameState;

    @BindView(R.id.gameId)
    TextView mGameId;

    @BindView(R.id.download)
    View mDownLoad;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamedetail);
        ui.bindView(true);

        toolbar.setVisibility(View.VISIBLE);
        titleView.setText("游戏详情");

        // The screen cannot work without an id, so missing extras or an empty id close it at once;
        // the returns keep the request from being sent without an id.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        gameId = bundle.getString(GAME_ID);
        if (TextUtils.isEmpty(gameId)) {
            finish();
            return;
        }

        // The id is substituted into the GAME_DETAIL format string to build the request URL.
        String url = String.format(ApiUrls.GAME_DETAIL, gameId);
        // The dialog is dismissed only in the onComplete callback below.
        showLoadingDialog();
        MagicApiRequest.create(GameDetailResponseBean.class).url(url)
            .onSuccess(bean -> {
                // The response can arrive after the user has left, so views are not touched then;
                // a response whose isSuccess is false leaves gameRecord null, and the screen stays
                // blank with every click ignored.
                if (isFinishing() || !bean.isSuccess()) return;

                gameRecord = bean.getGame();
                shareBean = bean.getShareBean();
                // showGameState dereferences gameRecord throughout, so it is called only when a
                // record came back.
                if (gameRecord != null) {
                    showGameState();
                }
            })
            .onError(e -> {
                if (isFinishing()) return;
                showToast("加载失败");
            })
            .onComplete(() -> {
                if (isFinishing()) return;
                dismissLoadingDialog();
            })
            .execute();
    }

    /**
     * Must run only with a non-null gameRecord. A workorderResult above zero means an appeal
     * exists, and its value picks one of four displays. Zero or below falls back to the grab
     * outcome, and only a failed grab shows the appeal button.
     */
    private void showGameState() {

        if (gameRecord.getWorkorderResult() > 0) {
            // 有申诉
            mGameComplaintLayout.setVisibility(View.VISIBLE);
            // A value above 4 matches no case, so the section is made visible but keeps whatever
            // texts and visibilities the layout already had.
            switch (gameRecord.getWorkorderResult()) {
                case 4:
                    // 申诉驳回
                    mGameStateDes.setText("经核实，您的游戏过程正常，不符合申诉条件");
                    mGameComplaint.setVisibility(View.GONE);
                    mGameComplaintState.setVisibility(View.VISIBLE);
                    mGameComplaintState.setText("申诉驳回");
                    mGameComplaintState.setTextColor(
                        mGameComplaintState.getResources().getColor(R.color.pink));
                    break;
                case 3:
                    // 申诉成功，给娃娃
                    mGameStateDes.setText("您的申诉成功，娃娃已收入您的囊中");
                    mGameComplaint.setVisibility(View.GONE);
                    mGameComplaintState.setVisibility(View.VISIBLE);
                    mGameComplaintState.setText("申诉成功");
                    mGameComplaintState.setTextColor(
                        mGameComplaintState.getResources().getColor(R.color.blue));
                    break;
                case 2:
                    // 申诉成功，退魔力币
                    mGameStateDes.setText(String.format("您的申诉成功，已退还%s魔力币", gameRecord.getPayCoin()));
                    mGameComplaint.setVisibility(View.GONE);
                    mGameComplaintState.setVisibility(View.VISIBLE);
                    mGameComplaintState.setText("申诉成功");
                    mGameComplaintState.setTextColor(
                        mGameComplaintState.getResources().getColor(R.color.blue));
                    break;
                case 1:
                    // 申诉中
                    mGameStateDes.setText("您的申诉正在火速处理中，请耐心等候~");
                    mGameComplaint.setVisibility(View.GONE);
                    mGameComplaintState.setVisibility(View.VISIBLE);
                    mGameComplaintState.setText("已申诉");
                    mGameComplaintState.setTextColor(
                        mGameComplaintState.getResources().getColor(R.color.blueyGreyDark));
                    break;
            }
        } else {
            // With no appeal, a successful grab has nothing to appeal, so the whole section is
            // hidden.
            if (gameRecord.isIsSuccess()) {
                mGameComplaintLayout.setVisibility(View.GONE);
            } else {
                // 可申诉
                mGameComplaintLayout.setVisibility(View.VISIBLE);
                mGameStateDes.setText("游戏过程中遇到任何问题请点击申诉按钮反馈");
                mGameComplaint.setVisibility(View.VISIBLE);
                mGameComplaintState.setVisibility(View.GONE);
            }
        }

        // The share action and the download button depend only on isIsSuccess, not on the appeal
        // state.
        titleRightView.setVisibility(gameRecord.isIsSuccess() ? View.VISIBLE : View.GONE);
        titleRightView.setText("分享");

        mDownLoad.setVisibility(gameRecord.isIsSuccess() ? View.VISIBLE : View.GONE);

        mTitle.setText(gameRecord.getGoodsName());
        mDescription.setText(AppUtils.formatDate("yyyy-MM-dd HH:mm", gameRecord.getCreateAt()));

        // setClipToOutline exists only from API 21, so older devices show the image unclipped.
        if (Build.VERSION.SDK_INT >= 21) {
            mImageView.setClipToOutline(true);
        }

        ImageLoader.load(mImageView.getContext(), gameRecord.getThumbnail(), mImageView);

        mGameState.setText(gameRecord.isIsSuccess() ? "抓取成功" : "抓取失败");
        mGameState.setTextColor(mGameState.getResources().getColor(
            gameRecord.isIsSuccess() ? R.color.lightishGreen : R.color.blueyGreyDark));
        mGameState.setCompoundDrawables(null, null, null, null);

        mGameId.setText(gameRecord.getGameCode());
    }

    @OnClick(R.id.title_right_text)
    void onShareClick() {
        // Both values come from the detail response; if either is missing, the tap is ignored.
        if (gameRecord == null || shareBean == null) return;

        Bundle bundle = new ShareDialogFragment.Builder()
            .setTitle(shareBean.getTitle())
            .setContent(shareBean.getContent())
            .setUrl(shareBean.getShareUrl())
            .setImageUrl(shareBean.getPicture())
            .setFrom(2)
            .toBundle();
        Navigator.showShareDialog(this, shareCallback, bundle);
    }

    /**
     * Passed to the share dialog. On success it requests the callback URL from shareBean, if one
     * is given, without handling the result. A failure only shows a toast, and a cancel does
     * nothing.
     */
    private ShareCallback shareCallback = new ShareCallback() {
        @Override
        public void onSuccess(SharePlatform platform) {
            showToast("分享成功");
            if (shareBean != null && !TextUtils.isEmpty(shareBean.getCallback())) {
                MagicApiRequest.simple().url(shareBean.getCallback()).execute();
            }
        }

        @Override
        public void onFail(SharePlatform platform) {
            showToast("分享失败");
        }

        @Override
        public void onCancel(SharePlatform platform) {

        }
    };

    @OnClick(R.id.gameVideoLayout)
    void onVideoLayoutClick() {
        // An empty videoUrl means the video is not ready, so a toast is shown instead of opening
        // the player.
        if (gameRecord != null) {
            if (TextUtils.isEmpty(gameRecord.getVideoUrl())) {
                showToast("视频生成中，请稍后再试");
            } else {
                Navigator.openGameRecord(this, gameRecord.getVideoUrl());
            }
        }
    }

    @OnClick(R.id.gameComplaint)
    void onGameComplaintClick() {
        if (gameRecord == null) return;
        Intent intent = new Intent(this, GameComplainActivity.class);
        // The whole record is passed under "game_record" so the appeal screen gets it without a
        // request; request code 100 is the one matched in onActivityResult.
        intent.putExtra("game_record", gameRecord);
        startActivityForResult(intent, 100);
    }

    @OnClick(R.id.download)
    void onDownloadClick() {
        if (gameRecord != null) {
            // Only a downloadVideoStatus of 1 allows a download; any other value shows the same
            // not-ready toast as the video tap.
            if (gameRecord.getDownloadVideoStatus() != 1) {
                showToast("视频生成中，请稍后再试");
            } else {
                // Storage write permission is requested first. The download starts only when there
                // is no exception and result.granted is true, so a denial passes silently.
                ui.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .done(new DoneResolver() {
                        @Override
                        public void callback(Exception e, Object result) {
                            onPermissionResult(e, (PermissionModule.Result) result);
                        }

                        public void onPermissionResult(Exception e, PermissionModule.Result result) {
                            if (e == null && result.granted) {
                                VideoDownloader.getInstance().downloadVideo(gameRecord.getGameCode(), gameRecord.getDownloadVideo());
                            }
                        }
                    });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 100, the appeal screen, is handled here; every other code goes to the
        // superclass.
        if (requestCode == 100) {
            // On RESULT_OK, workorderResult is set to 1 and the pending display is set directly,
            // so the appeal button disappears without a reload. Any other result leaves the screen
            // as it was.
            if (resultCode == RESULT_OK) {
                if (gameRecord != null) {
                    gameRecord.setWorkorderResult(1);
                }
                // 申诉中
                mGameStateDes.setText("您的申诉正在火速处理中，请耐心等候~");
                mGameComplaint.setVisibility(View.GONE);
                mGameComplaintState.setVisibility(View.VISIBLE);
                mGameComplaintState.setText("已申诉");
                mGameComplaintState.setTextColor(
                    mGameComplaintState.getResources().getColor(R.color.blueyGreyDark));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
