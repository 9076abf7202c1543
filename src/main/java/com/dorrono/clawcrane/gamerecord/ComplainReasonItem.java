/*
 * Pairs a fixed complaint reason with a mutable selected flag, so list code working through
 * ISelect can toggle choices without touching the reason bean.
 */
package com.dorrono.clawcrane.gamerecord;

import android.support.annotation.NonNull;

import com.dorrono.clawcrane.bean.GameComplainReasonBean;
import com.dorrono.clawcrane.bean.ISelect;

class ComplainReasonItem implements ISelect {

    private final GameComplainReasonBean reason;

    /**
     * Starts false, so a new item stays unselected until setSelected(true).
     */
    private boolean selected;

    public ComplainReasonItem(@NonNull GameComplainReasonBean reason) {
        this.reason = reason;
    }

    @NonNull
    public GameComplainReasonBean getReason() {
        return reason;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
