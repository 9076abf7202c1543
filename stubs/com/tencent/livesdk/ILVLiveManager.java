package com.tencent.livesdk;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.view.AVRootView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Tencent live SDK's room manager. There is no Tencent video cloud here: joining
 * needs a login, role changes need a room, and answers come on the main thread. A joined machine
 * room carries the machine's two camera streams, named "<room>_front" and "<room>_side" (the app
 * tells them apart by "front" and "side"); the AVRootView shows each as a plain placeholder.
 */
public class ILVLiveManager {
    private static final ILVLiveManager INSTANCE = new ILVLiveManager();
    private static final String MODULE = "ILVB";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ILVLiveConfig config;
    private AVRootView rootView;

    public static ILVLiveManager getInstance() {
        return INSTANCE;
    }

    public void init(ILVLiveConfig config) {
        this.config = config;
    }

    public void setAvVideoView(AVRootView rootView) {
        this.rootView = rootView;
        showStreams();
    }

    /** Lets go of the video view; the room is left by quitRoom. */
    public void onDestory() {
        rootView = null;
    }

    public void joinRoom(final int roomId, ILVLiveRoomOption option, final ILiveCallBack callBack) {
        mainHandler.post(() -> {
            if (ILiveLoginManager.getInstance().getMyUserId() == null) {
                callBack.onError(MODULE, -1, "not logged in");
            } else if (ILiveRoomManager.getInstance().isEnterRoom()) {
                callBack.onError(MODULE, -1, "already in a room");
            } else {
                enter(roomId);
                callBack.onSuccess(null);
            }
        });
    }

    public void switchRoom(final int roomId, ILVLiveRoomOption option, final ILiveCallBack callBack) {
        mainHandler.post(() -> {
            if (!ILiveRoomManager.getInstance().isEnterRoom()) {
                callBack.onError(MODULE, -1, "not in a room");
            } else {
                enter(roomId);
                callBack.onSuccess(null);
            }
        });
    }

    public void quitRoom(final ILiveCallBack callBack) {
        mainHandler.post(() -> {
            if (!ILiveRoomManager.getInstance().isEnterRoom()) {
                callBack.onError(MODULE, -1, "not in a room");
            } else {
                enter(0);
                callBack.onSuccess(null);
            }
        });
    }

    public void upToVideoMember(String role, boolean openCamera, boolean openMic, ILiveCallBack callBack) {
        changeRole(callBack);
    }

    public void downToNorMember(String role, ILiveCallBack callBack) {
        changeRole(callBack);
    }

    private void changeRole(final ILiveCallBack callBack) {
        mainHandler.post(() -> {
            if (!ILiveRoomManager.getInstance().isEnterRoom()) {
                callBack.onError(MODULE, -1, "not in a room");
            } else {
                callBack.onSuccess(new ILVChangeRoleRes());
            }
        });
    }

    private void enter(int roomId) {
        ILiveRoomManager.getInstance().setRoomId(roomId);
        showStreams();
    }

    private void showStreams() {
        if (rootView == null) {
            return;
        }
        int roomId = ILiveRoomManager.getInstance().getRoomId();
        List<String> streams = roomId == 0 ? Collections.<String>emptyList()
                : Arrays.asList(roomId + "_front", roomId + "_side");
        rootView.showStreams(streams);
    }
}
