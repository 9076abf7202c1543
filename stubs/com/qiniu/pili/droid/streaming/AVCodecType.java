package com.qiniu.pili.droid.streaming;

/**
 * Stand-in for the Qiniu streaming SDK's choice of encoders.
 */
public enum AVCodecType {
    SW_VIDEO_WITH_SW_AUDIO_CODEC
}
