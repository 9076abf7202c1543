/*
 * Runs short, time-based pop animations of pooled holder objects, redrawing once per display frame
 * through Choreographer while at least one holder is active. Callers get a holder from obtain,
 * which stamps it with the current elapsed frame time, then call insert to put it in the adapter's
 * active queue; the observer counts insertions and starts the frame loop on the first one. On each
 * frame, onDraw has the adapter draw every active holder at its interpolated progress and recycle
 * those whose duration has passed, and the last removal stops the loop. Elapsed time is kept
 * across detach and reattach through pause and resume.
 */
package me.galterix.sbeauty.ui.view;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.os.SystemClock;
import android.support.annotation.Keep;
import android.support.annotation.MainThread;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Choreographer;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Queue;

public class PopAnimateView extends View implements Animatable, Choreographer.FrameCallback {
    private static final String TAG = "PopAnimateView";
    private static boolean DBG = false;

    final Choreographer V_SYNC = Choreographer.getInstance();
    private TimeInterpolator mInterpolator = new LinearInterpolator();
    Adapter mAdapter;


    /**
     * mIsRunning tells whether frame callbacks are posted; mStateIsRunning keeps that value across
     * pause so resume knows whether to restart.
     */
    boolean mIsRunning, mStateIsRunning;
    /**
     * mCurrentTimeMillis is the uptime origin of the clock; mFrameTimeMillis is the elapsed time
     * in milliseconds at the last frame, and holder enter times are measured on it.
     */
    long mCurrentTimeMillis;
    long mFrameTimeMillis;


    public PopAnimateView(Context context) {
        this(context, null);
    }

    public PopAnimateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopAnimateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @MainThread
    public void setAdapter(Adapter adapter) {
        // Setting the same adapter again does nothing. Replacing one drops its pooled and
        // still-animating holders, resets the count and stops the frame loop.
        if (mAdapter != adapter) {
            if (mAdapter != null) {
                mAdapter.unregisterObserver(mObserver);
                mAdapter.clear();
                mItemCount = 0;
                stop();
            }
            mAdapter = adapter;
            if (adapter != null) {
                adapter.registerObserver(mObserver);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Items are drawn only while the loop runs, so holders left over after stop are not drawn.
        if (mIsRunning && mAdapter != null) {
            mAdapter.drawAllItems(this, canvas);
        }
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        mInterpolator = interpolator;
    }

    public <T extends PopHolder> T obtain(long duration) {
        // Returns null when there is no adapter; the cast to T is unchecked, so a wrong type fails
        // only at the caller's assignment.
        return mAdapter != null ? (T) mAdapter.obtain(duration, mFrameTimeMillis) : null;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (mIsRunning) {
            // Converts the frame timestamp to milliseconds and subtracts the origin to get elapsed
            // time; the callback posts itself again, so this repeats every frame until stop.
            mFrameTimeMillis = (frameTimeNanos / 1000000) - mCurrentTimeMillis;
            invalidate();
            V_SYNC.postFrameCallback(this);
        }
    }

    @Override
    public void start() {
        if (!mIsRunning) {
            // Removing first keeps the callback from being queued twice.
            V_SYNC.removeFrameCallback(this);
            V_SYNC.postFrameCallback(this);
            mIsRunning = true;
            // Moves the origin back by any kept elapsed time so the clock carries on after a
            // pause: with 5000 ms kept at uptime 90000, the origin becomes 85000.
            mCurrentTimeMillis = SystemClock.uptimeMillis() - mFrameTimeMillis;
            logd("started");
        }
    }

    @Override
    public void stop() {
        if (mIsRunning) {
            V_SYNC.removeFrameCallback(this);
            mIsRunning = false;
            // A full stop resets elapsed time to 0, so holders obtained later count from the new
            // start.
            mFrameTimeMillis = 0;
            logd("stopped");
        }
    }

    /**
     * Keeps the elapsed time around stop, which would zero it, so resume continues the same
     * timeline.
     */
    public void pause() {
        mStateIsRunning = mIsRunning;
        long frameTime = mFrameTimeMillis;
        stop();
        mFrameTimeMillis = frameTime;
    }

    public void resume() {
        if (mStateIsRunning) {
            start();
        }
        // Cleared so that a second resume without a pause between does not restart the loop.
        mStateIsRunning = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pause();
    }

    @Override
    public boolean isRunning() {
        return mIsRunning;
    }


    int mItemCount;
    Observer mObserver = new Observer() {
        @Override
        public void onItemInserted(PopHolder holder) {
            // Only the step from zero items to one starts the loop; later inserts only add to the
            // count.
            if (mItemCount++ == 0) {
                start();
            }
            logd("inserted count=%s", mItemCount);
        }

        @Override
        public void onItemRemoved(PopHolder holder) {
            // The loop stops when the count reaches zero; setAdapter also resets the count
            // directly.
            if (--mItemCount == 0) {
                stop();
            }
            logd("removed count=%s", mItemCount);
        }
    };

    @Keep
    public static abstract class PopHolder implements IRecycler {
        Adapter<PopHolder> mAdapter;
        long mDuration;
        long mEnterTime;

        protected PopHolder() {
            super();
        }

        public long getDuration() {
            return mDuration;
        }

        protected void reset(long duration, long enterTime) {
            mDuration = duration;
            mEnterTime = enterTime;
        }

        @MainThread
        public boolean insert() {
            // ArrayDeque.offer returns true for any non-null element, so the observer is told of
            // every insert.
            boolean inserted = mAdapter.interbox.offer(this);
            if (inserted) {
                mAdapter.notifyItemInserted(this);
            }
            return inserted;
        }

        @MainThread
        @Override
        public void recycle() {
            // Does not take the holder out of the active queue; drawAllItems removes it through
            // its iterator before calling this, otherwise the holder would stay drawn while also
            // sitting in the pool.
            mAdapter.recycler.offer(this);
            mAdapter.notifyItemRemoved(this);
        }
    }

    public static abstract class Adapter<T extends PopHolder> {
        /**
         * recycler pools idle holders; interbox holds the active ones in insertion order.
         */
        private Queue<T> recycler = new ArrayDeque<>();
        private Queue<T> interbox = new ArrayDeque<>();
        private Observer mObserver;

        public Adapter() {
        }

        public Adapter(int max) {
            // Fills the pool with max holders. onCreatePopHolder runs here, before any subclass
            // constructor body, so it must not rely on subclass fields.
            for (int i = 0; i < max; i++) {
                recycler.offer(obtain());
            }
        }

        void registerObserver(Observer observer) {
            mObserver = observer;
        }

        void unregisterObserver(Observer observer) {
            // Clears the single observer whatever the argument is.
            mObserver = null;
        }


        protected abstract T onCreatePopHolder();

        protected abstract void onDrawItem(T holder, Canvas canvas, float progress);

        /**
         * Reuses a pooled holder when one exists; only new holders are linked to this adapter,
         * since pooled ones are already linked.
         */
        private T obtain() {
            T holder = recycler.poll();
            if (holder == null) {
                holder = onCreatePopHolder();
                holder.mAdapter = (Adapter<PopHolder>) this;
            }
            return holder;
        }

        T obtain(long duration, long enterTime) {
            T holder = obtain();
            holder.reset(duration, enterTime);
            return holder;
        }

        void drawAllItems(PopAnimateView thiz, Canvas canvas) {
            long time;
            float progress;
            for (Iterator<T> iterator = interbox.iterator(); iterator.hasNext(); ) {
                PopHolder holder = iterator.next();
                // Example: with enterTime 1000 and duration 400, frame time 1300 gives time 300
                // and linear progress 0.75; at 1450 progress is 1 and the holder is removed and
                // recycled.
                time = thiz.mFrameTimeMillis - holder.mEnterTime;
                // save and restoreToCount undo any transform or clip that onDrawItem applies, so
                // items do not affect one another.
                int saveCount = canvas.save();
                // Progress is clamped to 1 before the interpolator so a late frame shows the end state.
                progress = thiz.mInterpolator.getInterpolation(Math.min(1f, (float) time / (float) holder
                        .mDuration));
                onDrawItem((T) holder, canvas, progress);
                canvas.restoreToCount(saveCount);

                // Removal goes through the iterator so the queue can change while it is being
                // walked; recycle may trigger stop if this was the last item.
                if (time >= holder.mDuration) {
                    iterator.remove();
                    holder.recycle();
                }
            }
        }

        void notifyItemInserted(PopHolder holder) {
            if (mObserver != null) {
                mObserver.onItemInserted(holder);
            }
        }

        void notifyItemRemoved(PopHolder holder) {
            if (mObserver != null) {
                mObserver.onItemRemoved(holder);
            }
        }

        void clear() {
            // Drops the observer and both queues, so the adapter sends no callbacks until it is
            // registered again.
            mObserver = null;
            recycler.clear();
            interbox.clear();
        }
    }

    /**
     * The single listener an adapter tells when holders enter or leave the active queue.
     */
    interface Observer {
        void onItemInserted(PopHolder holder);

        void onItemRemoved(PopHolder holder);
    }


    /**
     * Formats only when DBG is set, so with logging off a call costs only the varargs array.
     */
    private static void logd(String fmt, Object... args) {
        if (DBG) {
            Log.d(TAG, String.format(fmt, args));
        }
    }

}
