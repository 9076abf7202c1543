package com.dorrono.clawcrane.bean;

/**
 * Pairs an award record with a count so that both can be handled as one adapter item. Both values
 * can be changed later.
 */
public class AwardAdapterBean {
    private int count;
    private AwardRecordBean awardRecordBean;

    /**
     * The record is stored without a null check.
     */
    public AwardAdapterBean(int count, AwardRecordBean awardRecordBean) {
        this.count = count;
        this.awardRecordBean = awardRecordBean;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public AwardRecordBean getAwardRecordBean() {
        return awardRecordBean;
    }

    public void setAwardRecordBean(AwardRecordBean awardRecordBean) {
        this.awardRecordBean = awardRecordBean;
    }
}
