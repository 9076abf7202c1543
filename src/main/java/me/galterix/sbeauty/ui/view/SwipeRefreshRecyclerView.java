/*
 * A RecyclerView that behaves like its superclass but logs each vertical scroll check and each
 * touch interception or handling decision, together with the returned value, under the
 * RefreshRecycler tag. Each override calls the superclass first and returns its result unchanged.
 */
package me.galterix.sbeauty.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import me.galterix.sbeauty.utils.Util;

public class SwipeRefreshRecyclerView extends RecyclerView {


    public SwipeRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRefreshRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRefreshRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        boolean b = super.canScrollVertically(direction);
        logd("canScrollVertically(%s)=%s", direction, b);
        return b;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        boolean b = super.onInterceptTouchEvent(motionEvent);
        logd("onInterceptTouchEvent(%s)=%s", Util.getMotionActionName(motionEvent.getAction()),
             b);
        return b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean b = super.onTouchEvent(e);
        logd("onTouchEvent(%s)=%s", Util.getMotionActionName(e.getAction()), b);
        return b;
    }

    /**
     * Logs on every call with no debug switch, and String.format runs even when the log level is
     * filtered out.
     */
    private static final void logd(String fmt, Object... args) {
        Log.d("RefreshRecycler", String.format(fmt, args));
    }
}
