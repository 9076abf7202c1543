/*
 * A RecyclerView that, on each ACTION_DOWN, announces itself to every MagicFrameLayout among its
 * ancestors, so their touch helpers can route scrolling through it. Its scroll-helper methods
 * delegate to a RecyclerViewScrollHelper that wraps this view. Touch handling then continues as
 * RecyclerView's normal handling.
 */
package me.galterix.sbeauty.ui.view.scroller;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewParent;

public class MagicRecyclerView extends RecyclerView implements TouchHelper.IScrollHelper {
    private static final String TAG = "MagicRecyclerView";

    /**
     * The field initializer runs after RecyclerView's constructor has returned, so the wrapper
     * gets a fully built view.
     */
    private TouchHelper.RecyclerViewScrollHelper mRecyclerViewScrollHelper = new TouchHelper.RecyclerViewScrollHelper(this);

    public MagicRecyclerView(Context context) {
        this(context, null);
    }

    public MagicRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        Log.d(TAG, "recyclerView dispatchTouchEvent");
        int action = MotionEventCompat.getActionMasked(e);
        if (action == MotionEvent.ACTION_DOWN) {
            // The walk goes all the way to the root and notifies each matching ancestor, not only
            // the nearest one.
            ViewParent parent = this;
            while((parent = parent.getParent()) != null) {
                if(parent instanceof MagicFrameLayout) {
                    ((MagicFrameLayout) parent).handleDispatchTouchDownFrom(this);
                }
            }
        }

        // Each ancestor is notified before RecyclerView handles the down event itself.
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean requestTakeoverTouchEvents() {
        return false;
    }

    @Override
    public int scrollHorizontallyBy(int dx) {
        return mRecyclerViewScrollHelper.scrollHorizontallyBy(dx);
    }

    @Override
    public int scrollVerticallyBy(int dy) {
        return mRecyclerViewScrollHelper.scrollVerticallyBy(dy);
    }

    @Override
    public int getScrollType() {
        return mRecyclerViewScrollHelper.getScrollType();
    }
}
