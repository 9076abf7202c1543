package me.galterix.sbeauty.ui.view.scroller.refresh;

import android.view.View;

/**
 * 下拉刷新控件头部的接口
 */
public interface IHeaderView {

    /**
     * 空闲（虚位以待）状态
     */
    int IDLE = 1;

    /**
     * 准备（准备刷新）状态
     */
    int READY = 2;

    /**
     * 刷新中（刷新中）状态
     */
    int REFRESHING = 3;

    /**
     * 刷新完成（完成刷新）状态
     */
    int COMPLETE = 4;

    /**
     * 获取当前头部根视图
     *
     * @return 返回根视图
     */
    View getView();

    /**
     * 获取头部视图的高度
     *
     * @return 返回头部的高度
     */
    int getHeaderHeight();

    /**
     * 处于IDLE的状态
     */
    void onPrepared();

    /**
     * 处于READY的状态
     */
    void onReady();

    /**
     * 处于REFRESHING的状态
     */
    void onRefreshing();

    /**
     * 处于COMPLETE的状态
     */
    void onCompleted();

}
