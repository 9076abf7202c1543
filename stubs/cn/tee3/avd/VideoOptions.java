package cn.tee3.avd;

/**
 * Stand-in for the tee3 AVD video options.
 */
public class VideoOptions {
    public enum VideoCodec {
        codec_h264
    }
}
