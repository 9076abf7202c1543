package com.dorrono.clawcrane.bean;

/**
 * List result whose items are recharge goods. It adds nothing to BaseListResult.
 */
public class RechargeGoodsResponseBean extends BaseListResult<RechargeGoodsBean>{}
