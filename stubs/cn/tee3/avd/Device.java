package cn.tee3.avd;

/**
 * Stand-in for a tee3 AVD media device. A local device's id gets its owner's user id in front once
 * the engine takes it (MVideo.previewLocalCamera), so ids are unique within a room.
 */
public class Device {
    public enum DeviceStatus {
        ready, published
    }

    String id;
    final String description;

    public Device(String id, String description) {
        this.id = id;
        this.description = description;
    }

    public String getId() {
        return id;
    }
}
