package cn.tee3.avd;

/**
 * Stand-in for the tee3 AVD room information.
 */
public class RoomInfo {
    public enum RoomStatus {
        normal
    }
}
