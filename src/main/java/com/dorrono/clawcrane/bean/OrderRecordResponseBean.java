package com.dorrono.clawcrane.bean;

/**
 * List result whose items are order records. It adds nothing to BaseListResult.
 */
public class OrderRecordResponseBean extends BaseListResult<OrderRecordBean> {}
