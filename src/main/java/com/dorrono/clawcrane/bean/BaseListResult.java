package com.dorrono.clawcrane.bean;

import java.util.List;

/**
 * One page of a list endpoint: the items and the number of pages.
 */
public class BaseListResult<T> extends BaseResult {
    private List<T> list;
    private int totalPage;

    public List<T> getList() {
        return list;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
