/*
 * Default pull-to-refresh header: it inflates a layout holding one title TextView into this frame
 * and changes that title's text in each of the four state callbacks that RefreshLayout calls.
 * RefreshLayout reads its fixed height once, to size the header and hide it above the content.
 */
package me.galterix.sbeauty.ui.view.scroller.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import me.galterix.sbeauty.views.R;

class DefaultHeaderView extends FrameLayout implements IHeaderView {

    private static final String TAG = "DefaultHeaderView";

    private static final boolean Debug = true;

    private TextView mTitle;

    public DefaultHeaderView(Context context) {
        this(context, null);
    }

    public DefaultHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // With a non-null root and attach set to true, inflate returns this frame, so findViewById
        // searches the new children. mTitle has to be set here, before any state callback runs.
        mTitle = (TextView) LayoutInflater.from(getContext())
                .inflate(R.layout.layout_header, this)
                .findViewById(R.id.header_title);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int getHeaderHeight() {
        // This is a raw pixel value with no density scaling. RefreshLayout uses it as the header's
        // height, as its negative top margin, and as the offset at which a refresh is triggered.
        return 180;
    }

    @Override
    public void onPrepared() {
        mTitle.setText("下拉刷新");
    }

    @Override
    public void onReady() {
        mTitle.setText("释放立即刷新");
    }

    @Override
    public void onRefreshing() {
        mTitle.setText("正在刷新...");
    }

    @Override
    public void onCompleted() {
        mTitle.setText("刷新完成");
    }
}
