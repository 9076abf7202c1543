/*
 * Part of the stand-in game server (see StandInServer): the rooms and their claw machines, which
 * the home, room and game areas share. It has no endpoints of its own.
 *
 * Room status: 0 free, 1 in play, 3 maintenance, 5 offline (RoomCardBean). Machine status: 0
 * offline, 1 free, 2 maintenance, 3 in play (MachineBean). A Tencent machine shows the live room
 * liveRoom; a Qiniu machine (isQNCloud) plays its front and side stream links.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoomArea implements Area {

    public static class Machine {
        public final long id;
        public final boolean isQNCloud;
        public final int liveRoom;
        public int status;
        public String statusText;
        /** The player now at the machine, if any. */
        public Core.User player;

        Machine(long id, boolean isQNCloud, int status) {
            this.id = id;
            this.isQNCloud = isQNCloud;
            this.liveRoom = isQNCloud ? 0 : (int) id;
            setStatus(status);
        }

        public void setStatus(int status) {
            this.status = status;
            this.statusText = status == 0 ? "离线" : status == 1 ? "空闲" : status == 2 ? "维护中" : "游戏中";
        }
    }

    public static class Room {
        public final long id;
        public final String roomName;
        public final String goodsName;
        /** Colour of the goods pictures (Pictures.url). */
        public final int goodsColor;
        public final long coin;
        public final String chatRoomId;
        public final List<Machine> machines = new ArrayList<>();

        Room(long id, String roomName, String goodsName, int goodsColor, long coin) {
            this.id = id;
            this.roomName = roomName;
            this.goodsName = goodsName;
            this.goodsColor = goodsColor;
            this.coin = coin;
            // The app holds a chat room id as a number (RoomChatRoomBean).
            this.chatRoomId = String.valueOf(id);
        }

        /** Offline when no machine is online, in play while none is free, else free. */
        public synchronized int status() {
            boolean online = false;
            boolean free = false;
            for (Machine machine : machines) {
                online |= machine.status != 0;
                free |= machine.status == 1;
            }
            return !online ? 5 : free ? 0 : 1;
        }

        public String statusText() {
            int status = status();
            return status == 5 ? "已下线" : status == 0 ? "空闲中" : "游戏中";
        }
    }

    private final List<Room> rooms = new ArrayList<>();

    public RoomArea() {
        Room bear = add(new Room(1, "小熊抓抓乐", "棕色小熊", 0xC68642, 20));
        machine(bear, 101, false, 1);
        machine(bear, 102, false, 1);
        Room rabbit = add(new Room(2, "兔子乐园", "白色兔子", 0xF2C6DE, 30));
        machine(rabbit, 201, true, 1);
        machine(rabbit, 202, true, 0);
        Room cat = add(new Room(3, "招财猫", "招财猫", 0xF6D55C, 50));
        machine(cat, 301, false, 1);
        machine(cat, 302, true, 1);
        Room dog = add(new Room(4, "柴犬屋", "柴犬公仔", 0xE07A5F, 40));
        machine(dog, 401, false, 0);
    }

    private Room add(Room room) {
        rooms.add(room);
        return room;
    }

    private static void machine(Room room, long id, boolean isQNCloud, int status) {
        room.machines.add(new Machine(id, isQNCloud, status));
    }

    @Override
    public void register(StandInServer server) {
    }

    public List<Room> rooms() {
        return Collections.unmodifiableList(rooms);
    }

    public Room room(long id) {
        for (Room room : rooms) {
            if (room.id == id) {
                return room;
            }
        }
        return null;
    }

    public Room roomOf(long machineId) {
        for (Room room : rooms) {
            for (Machine machine : room.machines) {
                if (machine.id == machineId) {
                    return room;
                }
            }
        }
        return null;
    }

    public Machine machine(long machineId) {
        Room room = roomOf(machineId);
        if (room != null) {
            for (Machine machine : room.machines) {
                if (machine.id == machineId) {
                    return machine;
                }
            }
        }
        return null;
    }
}
