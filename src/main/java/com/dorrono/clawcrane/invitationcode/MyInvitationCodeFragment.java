/*
 * Shows the user's own invitation code and invite count, and builds a shareable poster.
 * loadInvitationCode fills invitationCode and shareBean from the server, and the invite button
 * needs both. Sharing is a promise chain: the avatar Bitmap is loaded, then savePosterAsync draws
 * and saves the poster on workThread. The resulting path then opens the share dialog with
 * shareCallback. workThread runs from onViewCreated to onDestroyView.
 */
package com.dorrono.clawcrane.invitationcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.activity.MagicBaseFragment;
import com.dorrono.clawcrane.bean.InvitationCodeBean;
import com.dorrono.clawcrane.bean.InvitationCodeResponseBean;
import com.dorrono.clawcrane.bean.ShareBean;
import com.dorrono.clawcrane.bean.User;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.ErrorUtil;
import com.dorrono.clawcrane.http.MagicApiRequest;
import com.dorrono.clawcrane.http.MagicSession;
import com.dorrono.clawcrane.utils.AppUtils;
import com.dorrono.clawcrane.utils.GlideHelper;
import com.dorrono.clawcrane.utils.Navigator;
import com.dorrono.clawcrane.view.LoadingDialog;
import com.dorrono.clawcrane.view.ShareDialogFragment;
import com.dorrono.libs.basiclib.Logger2;
import com.dorrono.libs.vmshare.SharePlatform;
import com.dorrono.libs.vmshare.share.ShareCallback;

import me.galterix.utils.async.Promise;
import me.galterix.utils.async.resolver.DirectResolver;
import me.galterix.utils.async.resolver.PromiseResolver;

public class MyInvitationCodeFragment extends MagicBaseFragment {

    @BindView(R.id.invitationCode)
    TextView mInvitationCode;

    @BindView(R.id.inviteCount)
    TextView mInviteCount;

    //错误界面
    @BindView(R.id.errorView)
    View mErrorView;

    /**
     * Set only when a load returns both a code and share data; read by onInviteClick and again
     * when the avatar arrives.
     */
    private InvitationCodeBean invitationCode;
    private ShareBean shareBean;

    /**
     * Its looper runs poster drawing and saving, so it must be started before savePosterAsync asks
     * for that looper.
     */
    private HandlerThread workThread = new HandlerThread("workThread");

    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_invitation);
        if (getActivity() != null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setCancelable(false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ui.bindView(true);
        loadInvitationCode();
        workThread.start();
    }

    @Override
    public void onDestroyView() {
        // quitSafely lets work already queued finish before the looper stops.
        workThread.quitSafely();
        if (loadingDialog != null) loadingDialog.dismiss();
        super.onDestroyView();
    }

    private void loadInvitationCode() {
        // The dialog is not cancelable, so the user waits until the finish listener dismisses it.
        if (loadingDialog != null) loadingDialog.show();
        MagicApiRequest.request(InvitationCodeResponseBean.class).get(ApiUrls.INVITATIONCODE)
                .setListener(bean -> {
                    if (getView() != null) {
                        if (bean.isSuccess()) {
                            // A successful reply missing either part changes nothing and leaves
                            // the error view as it was.
                            if (bean.getInvitationCode() != null && bean.getShare() != null) {
                                mErrorView.setVisibility(View.GONE);
                                invitationCode = bean.getInvitationCode();
                                shareBean = bean.getShare();
                                mInvitationCode.setText(invitationCode.getCode());
                                mInviteCount.setText(String.format("我已邀请了 %s 位好友。", invitationCode.getUseTimes()));
                            }
                        }
                    }
                })
                .setErrorListener(e -> {
                    if (getView() != null) {
                        showToast(ErrorUtil.getErrorMessage(e));
                        // The error view stays until a later complete load hides it; its retry
                        // button calls loadInvitationCode again.
                        mErrorView.setVisibility(View.VISIBLE);
                    }
                })
                .setFinishListener(() -> {
                    if (getView() != null && loadingDialog != null) loadingDialog.dismiss();
                })
                .enqueue();
    }

    @OnClick(R.id.errorRetry)
    void onRetry() {
        loadInvitationCode();
    }

    @OnClick(R.id.invite)
    void onInviteClick() {
        if (shareBean != null) {
            Promise.make((Promise.DirectFunction<SharePosterData>) resolve -> {
                User user = MagicSession.getInstance().getUser();
                // The avatar URL comes from the current session user; the SimpleTarget below
                // receives the loaded Bitmap on the main thread.
                GlideHelper.getRequestManager(MyInvitationCodeFragment.this).asBitmap()
                        .load(user.getAvatar())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // Resolves only while the view exists and a code is loaded;
                                // otherwise this step never settles and no poster is made.
                                if (getView() != null && invitationCode != null) {
                                    String nickname = MagicSession.getInstance().getUser().getNickname();
                                    String code = invitationCode.getCode();
                                    SharePosterData posterData = new SharePosterData();
                                    posterData.setAvatar(resource);
                                    posterData.setNickname(nickname);
                                    posterData.setCode(code);
                                    resolve.resolve(posterData);
                                }
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                Logger2.log("invite_path", "avatar load failed");
                                if (getView() != null) showToast("分享失败");
                            }
                        });
            })
                    .then(new PromiseResolver<SharePosterData, String>() {

                        @Override
                        public Promise<String> reject(Exception e) {
                            e.printStackTrace();
                            return null;
                        }

                        @Override
                        public Promise<String> resolve(SharePosterData posterData) {
                            return savePosterAsync(posterData);
                        }
                    })
                    .then(new DirectResolver<String, Void>() {
                        @Override
                        public Void reject(Exception e) {
                            Logger2.log("invite_path", "reject: " + e);
                            if (getView() != null) showToast("分享失败");
                            return null;
                        }

                        @Override
                        public Void resolve(String s) {
                            Logger2.log("invite_path", "resolve: " + s);
                            if (getView() != null) {
                                // The saved poster path becomes the dialog's image, and
                                // shareCallback receives the platform result.
                                Bundle args = new ShareDialogFragment.Builder()
                                        .setImagePath(s)
                                        .setFrom(3)
                                        .toBundle();
                                Navigator.showShareDialog(MyInvitationCodeFragment.this, shareCallback, args);
                            }
                            return null;
                        }
                    });
        }
    }

    /**
     * Result listener for the share dialog: it toasts only while the view exists and ignores a
     * cancel.
     */
    private ShareCallback shareCallback = new ShareCallback() {
        @Override
        public void onSuccess(SharePlatform sharePlatform) {
            if (getView() != null) showToast("分享成功");
        }

        @Override
        public void onFail(SharePlatform sharePlatform) {
            if (getView() != null) showToast("分享失败");
        }

        @Override
        public void onCancel(SharePlatform sharePlatform) {

        }
    };

    // Draws the poster on the work thread and delivers the saved image path back on the caller's looper.
    private Promise<String> savePosterAsync(SharePosterData posterData) {
        return Promise.resolve(Promise.make((Promise.DirectFunction<String>) resolve -> {
            // Runs on workThread's looper, so loading the background asset and drawing stay off
            // the caller's thread.
            posterData.setBackground(AppUtils.loadAssetBitmap(getContext(), "invite_bg.jpg"));
            final Bitmap bitmap = drawPoster(posterData);
            // The resolver is passed to AppUtils.saveInviteImage, and the String that settles it
            // is what onInviteClick uses as the image path.
            AppUtils.saveInviteImage(getContext(), resolve, bitmap);
        }, workThread.getLooper()), Looper.myLooper());
    }

    /**
     * Composes the poster at the background's own size, with fixed pixel offsets for the avatar,
     * the nickname and the code, so those positions are tied to invite_bg.jpg.
     */
    private Bitmap drawPoster(SharePosterData posterData) {
        Bitmap background = posterData.getBackground();
        Bitmap avatar = posterData.getAvatar();
        final String nickname = posterData.getNickname();
        final String code = posterData.getCode();

        final int radiusLen = 120;
        final int width = background.getWidth();
        Bitmap dst = Bitmap.createBitmap(width,
                background.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dst);
        canvas.drawBitmap(background, 0, 0, null);

        avatar = createCircleBitmap(avatar, radiusLen);
        // Centers the 120 px circle horizontally. For a 750 px wide background, x = (750 - 120) /
        // 2 = 315, with the top at y 251.
        canvas.drawBitmap(avatar, (width - radiusLen) / 2, 251, null);

        Paint paint = new Paint();
        paint.setTextSize(30);
        paint.setColor(android.graphics.Color.BLACK);
        paint.setAntiAlias(true);
        Rect rect = new Rect();
        // Centers the text from its measured bounds. A nickname 90 px wide on a 750 px background
        // starts at (750 - 90) / 2 = 330, with its baseline at 426.
        paint.getTextBounds(nickname, 0, nickname.length(), rect);
        canvas.drawText(nickname, (width - rect.width()) / 2, 426, paint);

        paint.setTextSize(65.7f);
        paint.getTextBounds(code, 0, code.length(), rect);
        // Fake bold is switched on after measuring, so the centering uses the width of the regular
        // glyphs.
        paint.setFakeBoldText(true);
        canvas.drawText(code, (width - rect.width()) / 2, 730, paint);

        return dst;
    }

    /**
     * Cuts source into a circle of diameter len. It paints an opaque disc first, then draws the
     * image with SRC_IN, which keeps image pixels only where the disc is.
     */
    private Bitmap createCircleBitmap(Bitmap source, int len) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap target = Bitmap.createBitmap(len, len, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        // With len 120, the disc has center (60, 60) and radius 60, so it touches all four edges.
        canvas.drawCircle(len / 2, len / 2, len / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The whole source is scaled into the len by len square, so a non-square avatar is
        // stretched rather than cropped.
        canvas.drawBitmap(source, null, new Rect(0, 0, len, len), paint);
        return target;
    }

}
