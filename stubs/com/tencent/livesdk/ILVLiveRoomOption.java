/*
 * Setters only record each value and return the option for chaining; nothing reads them back here,
 * whereas the real SDK applies them when joining.
 */
package com.tencent.livesdk;

/**
 * Stand-in for the Tencent live SDK's room options: holds what the app asks for when it joins.
 */
public class ILVLiveRoomOption {
    private final String hostId;
    private boolean autoCamera;
    private boolean autoMic;
    private boolean autoSpeaker;
    private String controlRole;
    private long authBits;
    private int videoRecvMode;

    public ILVLiveRoomOption(String hostId) {
        this.hostId = hostId;
    }

    public ILVLiveRoomOption autoCamera(boolean autoCamera) {
        this.autoCamera = autoCamera;
        return this;
    }

    public ILVLiveRoomOption autoMic(boolean autoMic) {
        this.autoMic = autoMic;
        return this;
    }

    public ILVLiveRoomOption autoSpeaker(boolean autoSpeaker) {
        this.autoSpeaker = autoSpeaker;
        return this;
    }

    public ILVLiveRoomOption controlRole(String controlRole) {
        this.controlRole = controlRole;
        return this;
    }

    public ILVLiveRoomOption authBits(long authBits) {
        this.authBits = authBits;
        return this;
    }

    public ILVLiveRoomOption videoRecvMode(int videoRecvMode) {
        this.videoRecvMode = videoRecvMode;
        return this;
    }
}
