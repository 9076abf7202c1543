/*
 * Contract for a room's live video: it is bound to a MachineBean, driven through start, stop,
 * visibility and release calls, and reports its first rendered frame through
 * OnFirstFrameReceivedListener.
 */
package com.dorrono.clawcrane.room;

import com.dorrono.clawcrane.bean.MachineBean;

public interface ILiveVideoHelper {
    void bindData(MachineBean machine);
    void start();
    void show();
    void hide();
    void clear();
    void release();

    void resetVideoView();
    void switchCamera();

    void stop();

    public interface OnFirstFrameReceivedListener{
        void onFirstFrameReceived();
    }

    void setOnFirstFrameReceived(OnFirstFrameReceivedListener listener);
}
