package com.dorrono.clawcrane.bean;

/**
 * List result of home-page success tips. It adds nothing to BaseListResult.
 */
public class HomeSuccessGameResult extends BaseListResult<HomeSuccessGameTipBean> {

}
