/*
 * Forwards each machine-list item click, with its MachineBean, unchanged to the room detail
 * listener. It can be built only through create.
 */
package com.dorrono.clawcrane.room.detail2;

import com.dorrono.clawcrane.bean.MachineBean;

final class MachineItemClickForwarder implements RoomDetailMachineListAdapter.onMachineItemClickListener {
    private final RoomDetailAdapter2.OnRoomDetailListener listener;

    private MachineItemClickForwarder(RoomDetailAdapter2.OnRoomDetailListener listener) {
        this.listener = listener;
    }

    static RoomDetailMachineListAdapter.onMachineItemClickListener create(RoomDetailAdapter2.OnRoomDetailListener listener) {
        return new MachineItemClickForwarder(listener);
    }

    @Override
    public void onMachineItemClick(MachineBean machineBean) {
        listener.onMachineItemClick(machineBean);
    }
}
