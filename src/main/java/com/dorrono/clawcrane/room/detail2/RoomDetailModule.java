/*
 * Presenter for the room detail screen, attached to the activity's lifecycle through ModuleLoader.
 * get() obtains the module for the activity, requires the activity to implement the view contract,
 * and sets the view and a network fetcher each time it is called. getRoomDetailInfo shows the
 * loading view. The fetcher's finish, success and failure callbacks then update the view only
 * while the module is not destroyed.
 */
package com.dorrono.clawcrane.room.detail2;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.dorrono.clawcrane.bean.RoomDetailResult;
import com.dorrono.clawcrane.http.ErrorUtil;

import me.galterix.sbeauty.lifecycle.LifeCycleModule;
import me.galterix.sbeauty.lifecycle.ModuleLoader;

class RoomDetailModule extends LifeCycleModule implements VideoDetailContract.Presenter {
    private static final String TAG = RoomDetailModule.class.getSimpleName();
    private RoomDetailFetcher mRemote;
    private VideoDetailContract.View mView;

    protected RoomDetailModule(FragmentManager fm) {
        super(fm);
    }

    public static RoomDetailModule get(FragmentActivity activity, Bundle savedInstanceState) {
        RoomDetailModule module = ModuleLoader.get(activity, savedInstanceState, RoomDetailModule.class);
        if (!(activity instanceof VideoDetailContract.View)) {
            throw new IllegalArgumentException("view must be FragmentActivity");
        }
        module.mView = (VideoDetailContract.View) activity;
        // Each call to get replaces the fetcher with a new one.
        module.mRemote = new NetRoomDetailFetcher();
        return module;
    }

    @Override
    public void getRoomDetailInfo(String roomId) {
        mView.setLoadingViewVisibility(true);
        // The three lambdas are passed in the order finish, success, failure; the finish callback
        // only hides the loading view.
        mRemote.fetchRoomDetail(roomId, () -> {
            if (!isModuleDestroy()) {
                mView.setLoadingViewVisibility(false);
            }
        }, result -> {
            if (isModuleDestroy()) {
                return;
            }
            // A reply with success false, or with a null detail, counts as a server error. Only a
            // complete result clears both error views before it is passed on.
            if (!result.isSuccess() || result.getRoomDetail() == null) {
                mView.setServerErrorViewVisibility(true);
            } else {
                mView.setNetErrorViewVisibility(false);
                mView.setServerErrorViewVisibility(false);
                mView.onFetchRoomDetail(result);
            }
        }, e -> {
            if (isModuleDestroy()) {
                return;
            }
            handleException(e);
        });
    }

    private void handleException(@NonNull Exception e) {
        // Error type 2 shows the server error view; every other type, including unknown ones,
        // shows the network error view.
        switch (ErrorUtil.getErrorType(e)) {
            case 2:
                mView.setServerErrorViewVisibility(true);
                break;
            default:
                mView.setNetErrorViewVisibility(true);
        }
    }

    private boolean isModuleDestroy() {
        return isDestroyed();
    }


    public interface OnFetchRoomSuccessCallback {
        void onFetchRoomSuccess(RoomDetailResult result);
    }

    public interface OnFetchRoomFailedCallback {
        void onFetchRoomFailed(Exception e);
    }

    public interface onFetchRoomFinishCallback {
        void onFetchRoomFinish();
    }
}
