package cn.tee3.avd;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the tee3 AVD capturer that takes audio (16-bit PCM) from the app instead of a
 * microphone: each frame goes to every open, unmuted microphone of this process, with its level.
 */
public class FakeAudioCapturer {
    private static final FakeAudioCapturer INSTANCE = new FakeAudioCapturer();

    public static FakeAudioCapturer instance() {
        return INSTANCE;
    }

    /** 0 when a microphone took the frame, -1 when none is open. */
    public int inputCapturedFrame(long timestamp, int sampleRate, int channels, byte[] data, int len) {
        List<MAudio> microphones = new ArrayList<>();
        for (Room room : Room.all()) {
            if (room.audio.takesFrames()) {
                microphones.add(room.audio);
            }
        }
        if (microphones.isEmpty()) {
            return -1;
        }
        int peak = 0;
        for (int i = 0; i + 1 < Math.min(len, data.length); i += 2) {
            peak = Math.max(peak, Math.abs((short) ((data[i] & 0xff) | (data[i + 1] << 8))));
        }
        int level = peak * 100 / 32768;
        for (MAudio microphone : microphones) {
            microphone.feed(timestamp, sampleRate, channels, data, len, level);
        }
        return 0;
    }
}
