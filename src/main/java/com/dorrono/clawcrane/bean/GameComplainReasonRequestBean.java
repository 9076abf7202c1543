package com.dorrono.clawcrane.bean;

import java.util.List;

/**
 * Extends BaseResult and carries the list of complaint reasons that can be chosen for a game.
 */
public class GameComplainReasonRequestBean extends BaseResult {
    private List<GameComplainReasonBean> reasons;

    public List<GameComplainReasonBean> getReasons() {
        return reasons;
    }

    public void setReasons(List<GameComplainReasonBean> reasons) {
        this.reasons = reasons;
    }
}
