/*
 * Pairs an award record with a mutable selected flag, so a list can track a choice for each award
 * without changing the record itself; the flag starts out false.
 */
package com.dorrono.clawcrane.award;

import android.support.annotation.NonNull;

import com.dorrono.clawcrane.bean.AwardRecordBean;
import com.dorrono.clawcrane.bean.ISelect;

public class SelectableAward implements ISelect {

    private final AwardRecordBean award;
    private boolean selected;

    public SelectableAward(@NonNull AwardRecordBean bean) {
        this.award = bean;
    }

    @NonNull
    public AwardRecordBean getAward() {
        return award;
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
