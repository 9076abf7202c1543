package cn.tee3.avd;

import android.content.Context;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the tee3 AVD media engine under the Qiniu RTC SDK. There is no media server here:
 * the rooms it serves live in this process (see Room), so participants that join the same room id
 * here see each other's cameras, microphones and frames. It keeps the options it is given and works
 * once the RTC SDK has started it (f.a).
 */
public final class AVDEngine {
    public enum Option {
        eo_video_resolution_16balign, eo_video_swapwh_by_rotation, eo_video_codec_hw_priority, eo_video_codec_priority
    }

    private static final AVDEngine INSTANCE = new AVDEngine();
    private static List<MVideo.CameraCapability>[] supportedCapabilities;

    private final Map<Option, String> options = new EnumMap<>(Option.class);
    private boolean working;

    public static AVDEngine instance() {
        return INSTANCE;
    }

    /** Starts the engine; 0 on success. */
    public int init(Context context) {
        working = true;
        return 0;
    }

    public boolean isWorking() {
        return working;
    }

    public void setOption(Option option, String value) {
        options.put(option, value);
    }

    /** The capture sizes the app may ask for, in tiers from large to small. */
    @SafeVarargs
    public static void setSupportedCapabilities(List<MVideo.CameraCapability>... tiers) {
        supportedCapabilities = tiers;
    }
}
