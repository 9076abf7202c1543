/*
 * Static factories for the Qiniu streaming settings that RtcPlayingHelper uses when it builds its
 * client: the codec type, the camera setting and the conference configuration. createRtcConfig
 * reads getEncodeCodecType, so changing the codec also changes its buffer choice.
 */
package com.dorrono.clawcrane.room.playing2;

import com.qiniu.pili.droid.rtcstreaming.RTCConferenceConfig;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;

/**
 * 公共的云直播配置类
 */
public class StreamingConfig {

    public static AVCodecType getEncodeCodecType() {
        // Software encoding for both video and audio; createRtcConfig compares against this value.
        return AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC;
    }

    public static CameraStreamingSetting createCameraSetting() {
        CameraStreamingSetting cameraStreamingSetting = new CameraStreamingSetting();
        // Uses the camera picked by pickCameraFacingId, with continuous focus, touch focus reset
        // after 3000 ms and a medium preview at 16:9.
        cameraStreamingSetting.setCameraFacingId(pickCameraFacingId())
                .setContinuousFocusModeEnabled(true)
                .setRecordingHint(false)
                .setResetTouchFocusDelayInMs(3000)
                .setFocusMode( "continuous-picture")
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM) //不同的cameraPrvSizeLevel，预览界面的大小不同
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9);

        // isFaceBeautyEnabled always returns true, so this branch always runs and every setting
        // carries the beauty filter.
        if (isFaceBeautyEnabled()) {
            cameraStreamingSetting.setBuiltInFaceBeautyEnabled(true);

            //开启美颜并设置美颜参数
            cameraStreamingSetting.setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(0.8f, 0.8f, 0.6f));
            cameraStreamingSetting.setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY);
        }
        return cameraStreamingSetting;
    }

    public static boolean isFaceBeautyEnabled() {
        return true;
    }

    // =========================配置连麦的基本参数================================
    public static RTCConferenceConfig createRtcConfig() {
        RTCConferenceConfig conference_config = new RTCConferenceConfig();
        conference_config.a(RTCConferenceConfig.a.RATIO_16_9);
        conference_config.a(1);
        conference_config.a(800 * 1024, 1024 * 1024);
        conference_config.b(15);
        conference_config.c(Integer.MAX_VALUE);
        // Because getEncodeCodecType returns the software codec, this is always false as the code
        // stands.
        boolean useDirectBufferForRtc = getEncodeCodecType() != AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC;
        conference_config.a(useDirectBufferForRtc);
        return conference_config;
    }

    // 依次优先选用第三个摄像头、前置摄像头，否则用后置摄像头
    private static CameraStreamingSetting.CAMERA_FACING_ID pickCameraFacingId() {
        // Checks in order: the third camera, then the front camera, and falls back to the back
        // camera without checking for it.
        if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD)) {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        } else {
            if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)) {
                return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
            } else {
                return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
            }
        }
    }
}
