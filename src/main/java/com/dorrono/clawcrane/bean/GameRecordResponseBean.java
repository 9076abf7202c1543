package com.dorrono.clawcrane.bean;

/**
 * List result whose items are game records. It adds nothing to BaseListResult.
 */
public class GameRecordResponseBean extends BaseListResult<GameRecordBean>{}
