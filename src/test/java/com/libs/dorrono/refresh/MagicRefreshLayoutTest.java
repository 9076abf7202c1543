/*
 * Drives a MagicRefreshLayout on a Robolectric activity through one refresh and its page loads,
 * checking when load-more fires and what the footer shows. setUp counts each listener call and
 * reports more content while fewer than totalPages pages are answered. answer() appends a page,
 * notifies the adapter and finishes the load. footerText() scrolls the footer into view and reads
 * its label. Time moves only through the idle calls, 100 ms at a time.
 */
package com.libs.dorrono.refresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrono.clawcrane.adapter.BaseListAdapter;
import com.libs.vmover.refresh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A paged list as the app's screens build it: a MagicRefreshLayout around a LoadMoreRecyclerView,
 * whose adapter the recycler wraps in a FooterAdapter; the screen answers each refresh or
 * load-more with one page and then calls finishRefreshOrLoad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MagicRefreshLayoutTest {

    private final List<String> rows = new ArrayList<>();
    /** A list adapter of the app's kind: it inflates with what it got when attached. */
    private final BaseListAdapter<String> adapter = new BaseListAdapter<String>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            // A fixed 100-pixel row height makes a two-row page too short to fill the screen and a
            // thirty-row page too long, and that decides whether loading continues on its own.
            view.getLayoutParams().height = 100;
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }
    };

    private MagicRefreshLayout layout;
    private LoadMoreRecyclerView list;
    /**
     * The number of pages available; the check-more listener compares it with loadedPages.
     */
    private int totalPages;
    private int loadedPages;
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new MagicRefreshLayout(activity);
        layout.addView(new LoadMoreRecyclerView(activity));
        layout.initRecyclerView();
        // With totalPages 3, this reports more content after the first and second answers and none
        // after the third.
        layout.setOnCheckMoreContentListener(() -> loadedPages < totalPages);
        layout.setOnLoadingListener(new MagicRefreshLayout.OnLoadingListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        list = layout.getLoadMoreRecyclerView();
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter.setItems(rows);
        list.setAdapter(adapter);
        activity.setContentView(layout);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The server's answer to the last request: one page of rows, announced as the screens do. */
    private void answer(int size) {
        // The page is counted before finishRefreshOrLoad so that the check-more listener already
        // sees it.
        loadedPages++;
        int start = rows.size();
        for (int i = 0; i < size; i++) {
            rows.add("row " + (start + i));
        }
        // A refresh replaces everything, while a load appends: two rows added to two existing ones
        // are inserted at start 2 with size 2.
        if (layout.isRefreshing()) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeInserted(start, size);
        }
        layout.finishRefreshOrLoad();
        idle();
    }

    private String footerText() {
        // The footer is the last item of the wrapping adapter, so scrolling there binds it before
        // its TextView is read.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        return ((TextView) list.findViewById(R.id.footerview_more_tv)).getText().toString();
    }

    @Test
    public void shortPagesLoadOnUntilTheLastPageThenTheFooterSaysEnd() {
        totalPages = 3;
        layout.startRefresh();
        idle();
        assertEquals(1, refreshes);
        // An empty list shows no footer.
        assertEquals(View.GONE, list.findViewById(R.id.footerview_root_loadmore).getVisibility());

        // Two short rows leave room on screen, so answering page 1 of 3 makes the layout ask for
        // the next page by itself.
        answer(2);
        assertEquals(1, loads);
        assertEquals("正在加载...", footerText());
        answer(2);
        assertEquals(2, loads);
        // The third page is the last, so no further load follows, and the six rows plus the footer
        // make seven items.
        answer(2);
        assertEquals(2, loads);
        assertEquals(1, refreshes);
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("- End -", footerText());
    }

    @Test
    public void aLongPageLoadsOnAFooterClickOrAScrollNearItsEndOneLoadAtATime() {
        totalPages = 3;
        layout.startRefresh();
        idle();
        // Thirty rows fill the screen, so no load starts until the user clicks or scrolls.
        answer(30);
        assertEquals(0, loads);
        assertEquals("点击加载更多", footerText());

        list.findViewById(R.id.footerview_root_loadmore).performClick();
        // The second click lands while the first load is still open and is ignored.
        list.findViewById(R.id.footerview_root_loadmore).performClick();
        assertEquals(1, loads);
        answer(30);
        assertEquals(1, loads);

        // Position 40 of 60 rows is not near the end, so scrolling there loads nothing; scrolling
        // to 58 does.
        list.smoothScrollToPosition(40);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, loads);
        list.smoothScrollToPosition(58);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, loads);
        answer(30);
        assertEquals("- End -", footerText());
        // Clicking the end footer starts no load.
        list.findViewById(R.id.footerview_root_loadmore).performClick();
        assertEquals(2, loads);
    }
}
