package com.dorrono.clawcrane.bean;

/**
 * List result of award records that also carries the expiration-rule text.
 */
public class AwardRecordResponseBean extends BaseListResult<AwardRecordBean> {
    private String expirationRuleText;

    public String getExpirationRuleText() {
        return expirationRuleText;
    }

    public void setExpirationRuleText(String expirationRuleText) {
        this.expirationRuleText = expirationRuleText;
    }
}
