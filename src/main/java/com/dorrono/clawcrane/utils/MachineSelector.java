package com.dorrono.clawcrane.utils;

import com.dorrono.clawcrane.bean.MachineBean;

import java.util.ArrayList;

/**
 * Picks the machine a room page starts on.
 */
public class MachineSelector {

    /**
     * The first free machine, else the first online one, else the first one; null only for an
     * empty or null list.
     */
    public static MachineBean selectMachine(ArrayList<MachineBean> machines) {
        if (machines == null || machines.isEmpty()) {
            return null;
        }
        MachineBean online = null;
        for (MachineBean machine : machines) {
            if (machine.isEmptyState()) {
                return machine;
            }
            if (online == null && !machine.isOfflineState()) {
                online = machine;
            }
        }
        return online != null ? online : machines.get(0);
    }
}
