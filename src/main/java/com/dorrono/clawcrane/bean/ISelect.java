/*
 * Lets code set and read a selection flag on items of any type through one interface.
 */
package com.dorrono.clawcrane.bean;

/**
 * 可以进行选中和反选的数据结构
 */
public interface ISelect {
    void setSelected(boolean isSelect);
    boolean isSelected();
}
