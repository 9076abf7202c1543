/*
 * Callback contract that receives one data item of type T to bind.
 */
package com.dorrono.clawcrane.adapter;

public interface OnBindHolderDataListener<T> {
    void bindData(T t);
}
