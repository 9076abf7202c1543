/*
 * A FrameLayout that inflates a layout holding a ViewPager and an indicator row, and shows a data
 * list as a looping banner that can advance on its own. Callers set a holder creator and data,
 * then call start(). start() fills the adapter, builds one indicator per item, selects page 1 (the
 * first real item) and schedules auto play. The view listens to its own pager: selected pages are
 * turned into data positions for the indicators and the outer listener, and when scrolling settles
 * on a wrap page it jumps without animation to the matching real page. A handler reposts the
 * advance runnable. Touches, attach and detach start or stop it, and a scroller swapped in by
 * reflection fixes the page animation time.
 */
package com.dorrono.libs.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * BannerView based ViewPager.
 *
 */
public class BannerView extends FrameLayout implements ViewPager.OnPageChangeListener {

    public static final String TAG = "banner";

    /**
     * Returned by toRealPosition when the adapter has no pages.
     */
    public static final int NO_POSITION = -1;
    /**
     * Both defaults are in milliseconds: one is the Scroller animation time and the other is the
     * postDelayed delay.
     */
    public static final int PAGE_SCROLL_DURATION = 800;
    public static final int PAGE_CHANGE_INTERVAL = 2000;

    private ViewPager viewPager;
    private LinearLayout indicatorContainer;
    /**
     * The single outer listener. It gets scroll events with raw pager positions, but selections as
     * data positions.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    private FixedDurationScroller scroller;
    private BannerPagerAdapter adapter;
    private BannerViewHolderCreator holderCreator;

    private boolean indicatorVisible = true;
    private boolean autoPlay = true;
    private int indicatorBottomMargin;
    private int indicatorHorizontalMargin;
    private int indicatorWidth;
    private int indicatorHeight;
    private int indicatorSelectedRes;
    private int indicatorUnselectedRes;
    private int pageScrollDuration = PAGE_SCROLL_DURATION;
    private int pageChangeInterval = PAGE_CHANGE_INTERVAL;
    /**
     * The inflated layout must contain a ViewPager with id bannerViewPager and a LinearLayout with
     * id bannerViewIndicator, because initView casts both.
     */
    private int layoutId = R.layout.bannerlayout;

    private int currentPage;
    /**
     * Data index of the indicator that is currently highlighted. It starts at 0, matching
     * initIndicators, which highlights item 0.
     */
    private int lastSelectedPosition;

    /**
     * The view's own list. setData copies items into it, and start hands this same list object to
     * the adapter.
     */
    private List data = new ArrayList();
    private List<ImageView> indicatorViews = new ArrayList<>();

    private Handler handler = new Handler();
    /**
     * Each run moves one page forward and posts itself again, so one post keeps the chain going
     * until the check fails. With 3 items, page 3 goes to page 4, the wrap copy of item 0; once
     * the scroll is idle, onPageScrollStateChanged jumps to page 1.
     */
    private final Runnable autoPlayRunnable = new Runnable() {
        public void run() {
            if ((viewPager != null) && autoPlay && isLoopEnabled()) {
                currentPage = viewPager.getCurrentItem();
                currentPage++;
                viewPager.setCurrentItem(currentPage);
                handler.postDelayed(this, pageChangeInterval);
            }
        }
    };

    public BannerView(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        initView(context, attrs);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Attributes are read before inflating because they can replace layoutId.
     */
    private void initView(Context context, AttributeSet attrs) {
        initAttributes(context, attrs);
        View parent = LayoutInflater.from(context).inflate(layoutId, this, true);
        viewPager = (ViewPager) parent.findViewById(R.id.bannerViewPager);
        indicatorContainer = (LinearLayout) parent.findViewById(R.id.bannerViewIndicator);

        viewPager.addOnPageChangeListener(this);
        // Runs after viewPager is found, and after initAttributes has set pageScrollDuration.
        replaceScroller();
    }

    /**
     * With null attrs, as from the code-only constructor, defaults stay: indicator sizes and
     * drawables stay 0, and auto play and indicators stay on.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BannerView);
            layoutId = typedArray.getResourceId(R.styleable.BannerView_layout_id, layoutId);
            indicatorWidth = typedArray.getDimensionPixelSize(R.styleable.BannerView_indicator_width, 0);
            indicatorHeight = typedArray.getDimensionPixelSize(R.styleable.BannerView_indicator_height, 0);
            indicatorHorizontalMargin = typedArray.getDimensionPixelSize(R.styleable.BannerView_indicator_horizontal_margin, 0);
            indicatorBottomMargin = typedArray.getDimensionPixelSize(R.styleable.BannerView_indicator_bottom_margin, 0);

            indicatorSelectedRes = typedArray.getResourceId(R.styleable.BannerView_indicator_drawable_selected, 0);
            indicatorUnselectedRes = typedArray.getResourceId(R.styleable.BannerView_indicator_drawable_unselected, 0);

            autoPlay = typedArray.getBoolean(R.styleable.BannerView_auto_play, autoPlay);
            indicatorVisible = typedArray.getBoolean(R.styleable.BannerView_indicator_visible, indicatorVisible);

            pageScrollDuration = typedArray.getInteger(R.styleable.BannerView_page_scroll_duration, PAGE_SCROLL_DURATION);
            pageChangeInterval = typedArray.getInteger(R.styleable.BannerView_page_change_interval, PAGE_CHANGE_INTERVAL);

            typedArray.recycle();
        }
    }

    /**
     * Takes effect only while no adapter exists; once start has made one, later starts reuse it
     * with its first creator.
     */
    public BannerView setHolderCreator(BannerViewHolderCreator holderCreator) {
        this.holderCreator = holderCreator;
        return this;
    }

    /**
     * Replaces the list contents in place. The pager shows the new items only after start() runs
     * again.
     */
    public BannerView setData(List data) {
        if ((this.data != null) && !this.data.isEmpty()) {
            this.data.clear();
        }
        this.data.addAll(data);
        return this;
    }

    /**
     * start banner to play
     */
    public void start() {
        // Cancels any pending advance before the checks, so a failed or repeated start leaves no
        // old chain running.
        stopAutoPlay();
        if (holderCreator == null) {
            throw new IllegalArgumentException("you should use setBannerHolderCreator() method!!!");
        }
        if ((data == null) || data.isEmpty()) {
            throw new IllegalArgumentException("you should set valid data!!!");
        }

        if (adapter == null) {
            adapter = new BannerPagerAdapter(holderCreator);
        }
        adapter.setData(data);

        // Setting the adapter again makes the pager rebuild its pages from the current data.
        viewPager.setAdapter(adapter);

        initIndicators();

        // Page 1 holds the first real item, because page 0 is the wrap copy of the last item.
        viewPager.setCurrentItem(1);

        startAutoPlay();
    }

    /**
     * A simple way to set data and start.
     *
     * @param data list of data
     */
    public void setDataAndStart(List data) {
        setData(data);
        start();
    }

    /**
     * Enable auto play
     */
    public void startAutoPlay() {
        if (autoPlay && isLoopEnabled()) {
            // Removing first keeps at most one advance pending, and each call restarts the full
            // interval.
            handler.removeCallbacks(autoPlayRunnable);
            handler.postDelayed(autoPlayRunnable, pageChangeInterval);
        }
    }

    /**
     * Disable auto play
     */
    public void stopAutoPlay() {
        // Uses the same condition as startAutoPlay, since nothing is posted when it is false.
        if (autoPlay && isLoopEnabled()) {
            handler.removeCallbacks(autoPlayRunnable);
        }
    }

    /**
     * add page change listener
     * you should use this listener instead of the viewPager#setOnPageChangeListener()
     * because {@link BannerView} listens to the viewPager itself
     *
     * @param pageChangeListener {@link OnPageChangeListener}
     * @return {@link BannerView}
     */
    public BannerView setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
        return this;
    }

    /**
     * you can set the viewPager offscreen page limit by this method.
     *
     * @param limit pages.
     */
    public void setOffscreenPageLimit(int limit) {
        if (viewPager != null) {
            viewPager.setOffscreenPageLimit(limit);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Forwarded unchanged, so the listener sees pager positions, including the wrap pages.
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // With 3 items (5 pages), page 4 becomes item 0 and page 0 becomes item 2.
        int real = toRealPosition(position);
        // Skips repeats. A jump from wrap page 4 to page 1 shows item 0 both times, so the
        // listener gets one callback, not two.
        if ((real != NO_POSITION) && (real != lastSelectedPosition)) {

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(real);
            }

            if (indicatorVisible && (indicatorViews != null && !indicatorViews.isEmpty())) {
                // Reset the lastPosition state and current indicator state.
                if ((lastSelectedPosition >= 0) && (lastSelectedPosition <= (indicatorViews.size() - 1))) {
                    setIndicatorState(indicatorViews.get(lastSelectedPosition), false);
                }
                // real indexes indicatorViews, which holds one view per data item whenever it is
                // not empty.
                setIndicatorState(indicatorViews.get(real), true);

            }

            lastSelectedPosition = real;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }

        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }

        // When the pager is idle or a drag begins on a wrap page, it jumps without animation to
        // the real page showing the same item. With 5 pages, page 0 goes to page 3 and page 4 goes
        // to page 1.
        if (state == ViewPager.SCROLL_STATE_IDLE ||
                state == ViewPager.SCROLL_STATE_DRAGGING) {

            int pageCount = adapter.getCount();
            int currentItem = viewPager.getCurrentItem();
            if (currentItem == 0) {
                // The first item, reset to the penultimate item.
                viewPager.setCurrentItem(pageCount - 2, false);
            } else if (currentItem == pageCount - 1) {
                // The last item, reset to the second item.
                viewPager.setCurrentItem(1, false);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Any other action pauses auto play while a finger is down. Release or cancel restarts it
        // with a full interval, and the event is still passed on.
        if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL)) {
            startAutoPlay();
        } else {
            stopAutoPlay();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only after start() has created the adapter.
        if (adapter != null) {
            startAutoPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the callback with no condition, unlike stopAutoPlay, so no advance runs while
        // the view is detached.
        handler.removeCallbacks(autoPlayRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * returns the bannerViewPager
     * <br> you can get the current position by this:
     * <pre><code> loopPagerView.getViewPager().getCurrentItem()</code></pre>
     * set a page transformer :
     * <pre><code> loopPagerView.getViewPager().setPageTransformer()</code></pre>
     *
     * @return the bannerViewPager
     */
    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * The data size is large than 1;
     *
     * @return true: the data size is large than 1.
     */
    private boolean isLoopEnabled() {
        return (data != null) && (data.size() > 1);
    }

    /**
     * Rebuilt on each start. No indicators are made when they are hidden or when there is a single
     * item, and item 0 starts highlighted.
     */
    private void initIndicators() {
        indicatorViews.clear();
        indicatorContainer.removeAllViews();

        if (indicatorVisible && data.size() > 1) {
            for (int i = 0; i < data.size(); i++) {
                ImageView imageView = new ImageView(getContext());
                // Width and height come from the attributes and are 0 when they are not set.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(indicatorWidth, indicatorHeight);
                lp.leftMargin = indicatorHorizontalMargin;
                lp.rightMargin = indicatorHorizontalMargin;
                lp.bottomMargin = indicatorBottomMargin;
                setIndicatorState(imageView, i == 0);//当前选中的是第一条数据
                indicatorContainer.addView(imageView, lp);
                indicatorViews.add(imageView);
            }
        }
    }

    private void setIndicatorState(ImageView imageView, boolean selected) {
        imageView.setImageResource(selected ? indicatorSelectedRes : indicatorUnselectedRes);
    }

    /**
     * Must keep the same mapping as BannerPagerAdapter.instantiateItem, so that indicator and
     * listener positions match the item shown.
     */
    private int toRealPosition(int position) {
        int count = adapter.getCount();
        if (count == 0) {
            return NO_POSITION;
        }
        if (position == 0) {
            // The first page shows the last data item.
            return data.size() - 1;
        }
        if (position == count - 1) {
            // The last page shows the first data item.
            return 0;
        }
        return position - 1;

    }

    /**
     * Swaps ViewPager's private mScroller field for a fixed-duration scroller through reflection.
     * If the field cannot be found or set, the error is logged and the pager keeps its own
     * scroller.
     */
    private void replaceScroller() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scroller = new FixedDurationScroller(viewPager.getContext());
            scroller.setDuration(pageScrollDuration);
            scrollerField.set(viewPager, scroller);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
    }
}
