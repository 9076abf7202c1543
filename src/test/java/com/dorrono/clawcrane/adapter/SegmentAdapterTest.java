/*
 * Checks that SegmentAdapter keeps its segments as consecutive runs of one flat item list. An edit
 * inside one segment moves the start of each later segment and is notified at flat positions.
 * Batch mode holds notifications back and sends a single full change when it ends.
 */
package com.dorrono.clawcrane.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SegmentAdapterTest {

    /**
     * A minimal subclass. No RecyclerView binds rows here, so creating holders is never reached,
     * and flat() lists the data of the shared items list in order.
     */
    private static class Rows extends SegmentAdapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        List<Object> flat() {
            List<Object> data = new ArrayList<>();
            for (AdapterData<?> item : items) {
                data.add(item.getData());
            }
            return data;
        }
    }

    @Test
    public void editsInOneSegmentMoveTheLaterSegmentsAndNotifyFlatRanges() {
        Rows rows = new Rows();
        List<String> notified = new ArrayList<>();
        // Records each notification as a short string so the whole sequence is compared in one
        // assert.
        rows.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                notified.add("+" + start + "," + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notified.add("-" + start + "," + count);
            }

            @Override
            public void onChanged() {
                notified.add("all");
            }
        });
        SegmentAdapter.Segment head = rows.addSegment(1);
        head.addItem(1, "title");
        SegmentAdapter.Segment machines = rows.addSegment(2);
        machines.insertItems(2, Arrays.asList("m1", "m2", "m3"));
        SegmentAdapter.Segment videos = rows.addSegment(3);
        videos.addItem(3, "v1");

        // Inserting before the title at flat 0 moves machines from 1 to 2 and videos from 4 to 5.
        head.insertItem(0, 1, "banner");
        assertEquals(Arrays.asList("banner", "title", "m1", "m2", "m3", "v1"), rows.flat());
        assertEquals(2, machines.getStart());
        assertEquals(5, videos.getStart());

        // Removing local 0 and 1 of machines removes flat 2 and 3, so videos moves from 5 to 3.
        // The notices are the three appends, the banner insert and this removal.
        machines.removeRange(0, 2);
        assertEquals(Arrays.asList("banner", "title", "m3", "v1"), rows.flat());
        assertEquals(3, videos.getStart());
        assertEquals(Arrays.asList("+0,1", "+1,3", "+4,1", "+0,1", "-2,2"), notified);

        assertSame(machines, rows.findSegment(2));
        assertSame(videos, rows.findSegment(3));
        assertSame(head, rows.findSegment(1));
        assertNull(rows.findSegment(4));
        // Flat 3 is local 0 of videos, which starts at 3, and v1 was added with type 3.
        assertEquals(0, rows.toLocalPosition(videos, 3));
        assertEquals(3, rows.getItemViewType(3));

        notified.clear();
        rows.setBatchMode(true);
        videos.addItem(3, "v2");
        machines.clear();
        rows.setBatchMode(false);
        assertEquals("batch edits notify once, at the end", Arrays.asList("all"), notified);
        assertEquals(Arrays.asList("banner", "title", "v1", "v2"), rows.flat());
        // Clearing m3 shifts videos from 3 to 2.
        assertEquals(2, videos.getStart());
    }
}
