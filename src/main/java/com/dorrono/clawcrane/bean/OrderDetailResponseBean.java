package com.dorrono.clawcrane.bean;

import java.util.List;

/**
 * One shipping order with the prizes it holds.
 */
public class OrderDetailResponseBean extends BaseResult {
    private OrderBean order;

    public OrderBean getOrder() {
        return order;
    }

    public static class OrderBean {
        private List<AwardRecordBean> items;

        public List<AwardRecordBean> getItems() {
            return items;
        }
    }
}
