/*
 * Entry points for opening screens and dialogs: they build Intents and show dialog fragments, so
 * callers pass only the data each screen needs. Most methods come in a Fragment form and an
 * Activity form. Some Fragment forms return without doing anything when the fragment has no
 * FragmentManager or activity. The request-code constants are passed when a screen or dialog is
 * started for a result and matched in the result callback. openGamePlaying always uses
 * START_GAME_PLAYING_REQUEST_CODE.
 */
package com.dorrono.clawcrane.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.dorrono.clawcrane.balance.RechargeDialogFragment;
import com.dorrono.clawcrane.balance.TradingRecordActivity;
import com.dorrono.clawcrane.bean.DaySignRecordBean;
import com.dorrono.clawcrane.bean.GameStartBean;
import com.dorrono.clawcrane.gamerecord.GameDetailActivity;
import com.dorrono.clawcrane.gamerecord.GameRecordPlayActivity;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.login.LoginDialogFragment;
import com.dorrono.clawcrane.main.DaySignDialog;
import com.dorrono.clawcrane.main.me.UserInfoActivity;
import com.dorrono.clawcrane.main.me.WebViewActivity;
import com.dorrono.clawcrane.room.detail2.RoomDetailActivity2;
import com.dorrono.clawcrane.room.playing2.GamePlayingActivity2;
import com.dorrono.clawcrane.view.ShareDialogFragment;
import com.dorrono.libs.vmshare.share.ShareCallback;

import me.galterix.sbeauty.container.BaseActivity;

public class Navigator {

    /**
     * Values must stay distinct so a result callback can tell which screen or dialog returned.
     */
    public static final int LOGIN_REQUEST_CODE = 100;
    public static final int RECHARGE_REQUEST_CODE = 101;
    public static final int GAME_RESULT_REQUEST_CODE = 102;
    public static final int GAME_ERROR_REQUEST_CODE = 103;
    public static final int EDIT_USER_INFO_CODE = 104;
    public static final int ROOM_DETAIL_OFFLINE_CODE = 105;
    public static final int EXCHANGE_REQUEST_CODE = 106;
    public static final int START_GAME_PLAYING_REQUEST_CODE = 107;
    public static final int SHOW_LOCATION_SELECT_REQUEST_CODE = 108;
    public static final int SHOW_DAY_SIGN = 109;

    /**
     * Returns when the fragment has no FragmentManager. It skips showing when a fragment tagged
     * with the LoginDialogFragment class name already exists, so repeated calls don't stack login
     * dialogs.
     */
    public static void showLoginDialog(Fragment fragment, int requestCode) {
        if (fragment.getFragmentManager() == null) {
            return;
        }

        if (fragment.getFragmentManager().findFragmentByTag(LoginDialogFragment.class.getName()) == null) {
            new LoginDialogFragment().showForResult(fragment, requestCode);
        }
    }

    /**
     * Same duplicate check, through the activity's support FragmentManager.
     */
    public static void showLoginDialog(BaseActivity activity, int requestCode) {
        if (activity.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.class.getName()) == null) {
            new LoginDialogFragment().showForResult(activity, requestCode);
        }
    }

    /**
     * Passes tradeNo to the dialog factory; unlike the login dialog, nothing checks for an open
     * recharge dialog.
     */
    public static void showRechargeDialog(Fragment fragment, int requestCode, String tradeNo) {
        RechargeDialogFragment.newInstance(tradeNo).showForResult(fragment, requestCode);
    }

    public static void showRechargeDialog(AppCompatActivity activity, int requestCode, String tradeNo) {
        RechargeDialogFragment.newInstance(tradeNo).showForResult(activity, requestCode);
    }


    /**
     * Returns without starting when the fragment has no activity. The caller's from value travels
     * in the "from" extra, and the result goes to the fragment with requestCode.
     */
    public static void openUserInfoForResult(@NonNull Fragment fragment, int requestCode, int from) {
        if (fragment.getActivity() == null) {
            return;
        }

        Intent intent = new Intent(fragment.getActivity(), UserInfoActivity.class);
        intent.putExtra("from", from);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void openUserInfoForResult(@NonNull AppCompatActivity activity, int requestCode, int from) {
        Intent intent = new Intent(activity, UserInfoActivity.class);
        intent.putExtra("from", from);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns when the fragment has no FragmentManager. Arguments and callback are set before
     * show, and the dialog is added under the tag "share".
     */
    public static void showShareDialog(@NonNull Fragment fragment, ShareCallback shareCallback, Bundle data) {
        if (fragment.getFragmentManager() == null) {
            return;
        }

        ShareDialogFragment shareDialog = new ShareDialogFragment();
        shareDialog.setArguments(data);
        shareDialog.setShareCallback(shareCallback);
        shareDialog.show(fragment.getFragmentManager(), "share");
    }



    public static void showShareDialog(@NonNull AppCompatActivity activity, ShareCallback shareCallback, Bundle data) {
        ShareDialogFragment shareDialog = new ShareDialogFragment();
        shareDialog.setArguments(data);
        shareDialog.setShareCallback(shareCallback);
        shareDialog.show(activity.getSupportFragmentManager(), "share");
    }

    /**
     * The room id travels as a long in the room_id extra.
     */
    public static void openRoomDetail(Fragment fragment, long roomId) {
        Intent intent = new Intent(fragment.getContext(), RoomDetailActivity2.class);
        intent.putExtra("room_id", roomId);
        fragment.startActivity(intent);
    }


    /**
     * The url travels in the gamerecord_url extra.
     */
    public static void openGameRecord(AppCompatActivity activity, @NonNull String url) {
        Intent intent = new Intent(activity, GameRecordPlayActivity.class);
        intent.putExtra("gamerecord_url", url);
        activity.startActivity(intent);
    }

    /**
     * 开启游戏的时候调用这个方法
     *
     * @param activity
     * @param isRoom 从房间直接进入游戏，否则是房间列表游戏中的状态
     */
    public static void openGamePlaying(AppCompatActivity activity, GameStartBean gameStartBean, boolean isRoom) {
        // Starts for a result with the fixed START_GAME_PLAYING_REQUEST_CODE, so the caller's
        // result handling must check that code. The bean travels in game_info through the
        // Serializable or Parcelable overload of putExtra, and isRoom travels in room_mode.
        Intent intent = new Intent(activity, GamePlayingActivity2.class);
        intent.putExtra("game_info", gameStartBean);
        intent.putExtra("room_mode", isRoom);
        activity.startActivityForResult(intent, START_GAME_PLAYING_REQUEST_CODE);
    }

    public static void openTradingRecord(AppCompatActivity activity) {
        activity.startActivity(new Intent(activity, TradingRecordActivity.class));
    }

    public static void openTradingRecord(Fragment fragment) {
        fragment.startActivity(new Intent(fragment.getContext(), TradingRecordActivity.class));
    }

    /**
     * game_id is put in a Bundle and merged into the extras, which the target reads the same way
     * as a direct putExtra.
     */
    public static void openGameDetail(@NonNull Activity activity, @NonNull String gameId) {
        Intent intent = new Intent(activity, GameDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("game_id", gameId);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Dismisses any day-sign dialog already registered under its class-name tag before showing a
     * new one, so the newest record replaces an open dialog instead of stacking on it.
     */
    public static void showDaySignDialog(AppCompatActivity activity, int requestCode, DaySignRecordBean recordBean) {
        DaySignDialog daySignDialog = (DaySignDialog) activity.getSupportFragmentManager().findFragmentByTag(DaySignDialog.class.getName());
        if (daySignDialog != null) {
            daySignDialog.dismiss();
        }
        DaySignDialog.newInstance(recordBean).showForResult(activity, requestCode);
    }

    /**
     * url and title go in extras of the same names; title may be null.
     */
    public static void openWebView(@NonNull Context context, @NonNull String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Tries ApiUrls.USER_WEIBO_APP first and opens ApiUrls.USER_WEIBO when no activity handles it.
     * An ActivityNotFoundException from that second start is not caught here.
     */
    public static void openWeibo(@NonNull Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(ApiUrls.USER_WEIBO_APP));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Uri uri = Uri.parse(ApiUrls.USER_WEIBO);
            Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent2);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context, start
     * the viewer. When no app handles the URI, the ActivityNotFoundException reaches the caller.
     */
    public static void openUrl(@NonNull Context context, @NonNull String url) throws ActivityNotFoundException {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
