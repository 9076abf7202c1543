package com.dorrono.clawcrane.bean;

import android.support.annotation.NonNull;

/**
 * Adapter item copied from an order record. It keeps only the status, order number and logistics
 * code and company.
 */
public class OrderExpressAdapterBean {
    private final int         status;
    private final String      orderNo;
    private final String      logisticsCode;
    private final String      logisticsCompany;

    public OrderExpressAdapterBean(@NonNull OrderRecordBean bean) {
        this.status = bean.getStatus();
        this.orderNo = bean.getOrderNo();
        this.logisticsCode = bean.getLogisticsCode();
        this.logisticsCompany = bean.getLogisticsCompany();
    }

    public int getStatus() {
        return status;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getLogisticsCode() {
        return logisticsCode;
    }

    public String getLogisticsCompany() {
        return logisticsCompany;
    }
}
