package cn.tee3.avd;

/**
 * Stand-in for the tee3 AVD options of a published camera: its size, frame rate and codec.
 */
public class PublishVideoOptions {
    final MVideo.CameraCapability capability;
    final VideoOptions.VideoCodec codec;

    public PublishVideoOptions(MVideo.CameraCapability capability, VideoOptions.VideoCodec codec) {
        this.capability = capability;
        this.codec = codec;
    }
}
