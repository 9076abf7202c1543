package com.dorrono.clawcrane.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A created recharge order: its id, and the WeChat payment request that pays it.
 */
public class RechargeResponseBean extends BaseResult {
    private String order;
    private WxBean wx;

    public String getOrder() {
        return order;
    }

    public WxBean getWx() {
        return wx;
    }

    /**
     * The fields of a WeChat PayReq, under WeChat's own key names.
     */
    public static class WxBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        @SerializedName("package")
        private String packageX;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
