/*
 * Provides the same playing contract through the Tencent iLive SDK: bindView creates a
 * TxLiveVideoHelper and finds the AVRootView, which later calls need. connect runs the role
 * upgrade and the WebSocket start together, and disconnect resets the view before running the role
 * downgrade and the stop together. frontCamera records which feed is shown; switchCamera updates
 * it only when the view at index 0 really changed, and direction remaps commands from it.
 */
package com.dorrono.clawcrane.room.playing2;

import android.annotation.SuppressLint;
import android.view.View;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;
import com.tencent.livesdk.ILVChangeRoleRes;
import com.tencent.livesdk.ILVLiveManager;
import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.bean.GameStartBean;
import com.dorrono.clawcrane.room.ILiveVideoHelper;
import com.dorrono.clawcrane.room.TxLiveVideoHelper;
import com.dorrono.libs.basiclib.Logger2;

import me.galterix.utils.async.Promise;

/**
 * 腾讯视频处理类
 */

class TxPlayingHelper implements IPlayingHelper {

    private ILiveVideoHelper videoHelper;
    private AVRootView rootView;

    private WebSocketController controller;
    /**
     * Starts true; only switchCamera and reset change it.
     */
    private boolean frontCamera = true;

    @Override
    public void bindView(View view) {
        videoHelper = new TxLiveVideoHelper(view); //腾讯直播设置
        rootView = view.findViewById(R.id.tx_live_root_view);
    }

    @Override
    public Promise<Object[]> connect(GameStartBean bean) {

        // Dereferences bean at once, so a null bean throws here instead of rejecting.
        Logger2.debug("TXPlayingHelper", "connect: " + bean.getControlUrl());
        return Promise.all(upToVideoMember(),
                startController(bean));
    }

    @Override
    public Promise<Object[]> disconnect() {
        reset();
        return Promise.all(downToNorMember(),
                stopController());
    }

    @Override
    public Promise<Void> upToVideoMember() {
        return Promise.make(promise -> {
            // Requests the "user" role with two false flags; onSuccess casts the data to
            // ILVChangeRoleRes and resolves through onRoleChanged, a plain helper on the callback,
            // while onError rejects with errInfo.
            ILVLiveManager.getInstance().upToVideoMember("user", false, false, new ILiveCallBack() {
                @Override
                public void onSuccess(Object data) {
                    ILVChangeRoleRes res = (ILVChangeRoleRes) data;
                    onRoleChanged(res);
                }

                public void onRoleChanged(ILVChangeRoleRes res) {
                    promise.resolve();
                }

                @Override
                public void onError(String s, int module, String errInfo) {
                    promise.reject(new Exception(errInfo));
                }
            });
        });
    }

    @Override
    public Promise<Void> downToNorMember() {
        return Promise.make(promise -> {
            // Follows the same pattern as upToVideoMember to go back to the "user" role.
            ILVLiveManager.getInstance().downToNorMember("user", new ILiveCallBack() {
                @Override
                public void onSuccess(Object data) {
                    ILVChangeRoleRes res = (ILVChangeRoleRes) data;
                    onRoleChanged(res);
                }

                public void onRoleChanged(ILVChangeRoleRes res) {
                    promise.resolve();
                }

                @Override
                public void onError(String s, int module, String errInfo) {
                    promise.reject(new Exception(errInfo));
                }
            });
        });
    }

    @Override
    public void switchCamera() {
        // Swaps the actual video source; the flag flips only when the helper really swapped the
        // views (it refuses while the side stream has no video).
        AVVideoView shown = rootView.getViewByIndex(0);
        videoHelper.switchCamera();
        if (rootView.getViewByIndex(0) != shown) {
            frontCamera = !frontCamera;
        }
    }

    @Override
    public boolean isFront() {
        return frontCamera;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void direction(int command) {
        // Uses the same two cycles as the RTC helper: 6→9→7→8→6 and 1→4→2→3→1; other values go out
        // unchanged.
        if (!isFront()) { // 侧面视角时转换方向指令
            switch (command) {
                case 6:
                    command = 9;
                    break;
                case 9:
                    command = 7;
                    break;
                case 7:
                    command = 8;
                    break;
                case 8:
                    command = 6;
                    break;
                case 1:
                    command = 4;
                    break;
                case 4:
                    command = 2;
                    break;
                case 2:
                    command = 3;
                    break;
                case 3:
                    command = 1;
                    break;
            }

        }
        // Sends, for example, {"type":"Control","data":9}, and requires startController to have
        // created the controller.
        controller.send(String.format("{\"type\":\"Control\",\"data\":%d}", command));
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void claw() {
        // Sends 5 in the same envelope, whichever view is shown.
        controller.send(String.format("{\"type\":\"Control\",\"data\":%d}", 5));
    }

    @Override
    public Promise<Void> startController(GameStartBean bean) {
        // Created once and reused, and start is called again for each game.
        if (controller == null)
            controller = new WebSocketController();
        return controller.start(bean);
    }

    @Override
    public Promise<Void> stopController() {
        // Rejects when no controller was ever started.
        return Promise.make(locker -> {
            if (controller != null) {
                controller.stop();
                locker.resolve();
            } else
                locker.reject(new Exception("web socket stop 不掉"));
        });
    }

    @Override
    public void reset() {
        // When the side view is shown, switchCamera tries to swap back; frontCamera is then set to
        // true in either case.
        if (!isFront())
            switchCamera();
        frontCamera = true;
    }

    @Override
    public void release() {
        // Delegates to the video helper, so bindView must have run first.
        videoHelper.clear();
    }
}
