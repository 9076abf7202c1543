/*
 * Names BaseListResult specialised to TradingRecordBean items and adds no members of its own.
 */
package com.dorrono.clawcrane.bean;

public class TradingRecordResponseBean extends BaseListResult<TradingRecordBean> {
}
