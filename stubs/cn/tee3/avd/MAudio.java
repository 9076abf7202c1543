/*
 * Audio moves only between participants in this process: nothing is captured from a device,
 * encoded, sent or played, unlike the tee3 engine, which carries a room's audio through its media
 * server and plays it.
 */
package cn.tee3.avd;

/**
 * Stand-in for the tee3 AVD audio module of one room participant (see Room). Its microphone takes
 * the frames fed to FakeAudioCapturer while open and unmuted; the room's participants get them in
 * their mixer callback, and their level while they monitor it.
 */
public class MAudio {
    public interface Listener {
        void onMicrophoneStatusNotify(Device.DeviceStatus status, String fromUserId);

        void onAudioLevelMonitorNotify(AudioInfo info);

        void onOpenMicrophoneResult(int result);

        void onCloseMicrophoneResult(int result);
    }

    public interface MixerDataListener {
        void onAudioParam(int sampleRate, int channels);

        void onAudioData(long timestamp, byte[] data, int len);
    }

    /** The level (0 to 100) of one participant's microphone. */
    public static class AudioInfo {
        public final String userId;
        public final int level;

        AudioInfo(String userId, int level) {
            this.userId = userId;
            this.level = level;
        }

        @Override
        public String toString() {
            return userId + ": " + level;
        }
    }

    private final Room room;
    private Listener listener;
    private MixerDataListener mixerDataListener;
    private boolean microphoneOpen;
    private boolean microphoneMuted;
    private boolean speakerMuted;
    private boolean monitoring;
    private int sampleRate;
    private int channels;

    MAudio(Room room) {
        this.room = room;
    }

    public static MAudio getAudio(Room room) {
        return room.audio;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isSelfUser(String userId) {
        return room.user.getUserId().equals(userId);
    }

    /**
     * No device is opened here, so the result is always 0 and the listener hears it before this
     * returns; the tee3 engine can report a failure, such as when no microphone can be opened.
     */
    public int openMicrophone() {
        microphoneOpen = true;
        if (listener != null) {
            listener.onOpenMicrophoneResult(0);
        }
        microphoneStatus(Device.DeviceStatus.published);
        return 0;
    }

    public int closeMicrophone() {
        if (!microphoneOpen) {
            return 0;
        }
        microphoneOpen = false;
        if (listener != null) {
            listener.onCloseMicrophoneResult(0);
        }
        microphoneStatus(Device.DeviceStatus.ready);
        return 0;
    }

    public int muteMicrophone() {
        microphoneMuted = true;
        return 0;
    }

    public int unmuteMicrophone() {
        microphoneMuted = false;
        return 0;
    }

    /**
     * Only sets the flag that ismuteSpeaker returns: nothing is played here, and onFrame never
     * reads the flag, so frames still reach the mixer callback; the tee3 engine silences the
     * remote audio it plays on the speaker.
     */
    public int muteSpeaker() {
        speakerMuted = true;
        return 0;
    }

    public int unmuteSpeaker() {
        speakerMuted = false;
        return 0;
    }

    public boolean ismuteSpeaker() {
        return speakerMuted;
    }

    public int monitorAudioLevel() {
        monitoring = true;
        return 0;
    }

    public int unmonitorAudioLevel() {
        monitoring = false;
        return 0;
    }

    public void setMixerDataListener(MixerDataListener listener) {
        mixerDataListener = listener;
    }

    /** True when this participant's microphone takes frames. */
    boolean takesFrames() {
        return microphoneOpen && !microphoneMuted;
    }

    /** A frame of this participant's microphone, to each participant of the room. */
    void feed(long timestamp, int sampleRate, int channels, byte[] data, int len, int level) {
        for (Room member : room.members()) {
            member.audio.onFrame(room.user.getUserId(), timestamp, sampleRate, channels, data, len, level);
        }
    }

    private void onFrame(String userId, long timestamp, int sampleRate, int channels, byte[] data, int len, int level) {
        MixerDataListener mixer = mixerDataListener;
        if (mixer != null) {
            if (sampleRate != this.sampleRate || channels != this.channels) {
                this.sampleRate = sampleRate;
                this.channels = channels;
                mixer.onAudioParam(sampleRate, channels);
            }
            mixer.onAudioData(timestamp, data, len);
        }
        if (monitoring && listener != null) {
            listener.onAudioLevelMonitorNotify(new AudioInfo(userId, level));
        }
    }

    private void microphoneStatus(Device.DeviceStatus status) {
        for (Room member : room.members()) {
            if (member.audio.listener != null) {
                member.audio.listener.onMicrophoneStatusNotify(status, room.user.getUserId());
            }
        }
    }
}
