/*
 * Splits the flat row list of a multi-type adapter into ordered segments. Each Segment keeps its
 * own entry list and a start offset into the adapter's flat items list. Every edit made through a
 * segment is mirrored into the flat list, moves the start of every later segment, and sends a
 * range notification unless batch mode is on. Segments are appended in display order, each
 * beginning where the rows so far end.
 */
package com.dorrono.clawcrane.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dorrono.libs.basiclib.Logger2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class SegmentAdapter extends MultiTypeAdapter {

  public final static String TAG = "SegmentAdapter";

  /**
   * A contiguous run of rows: items holds the segment's own entries, and start is the global
   * position of its first row, kept current by shiftSegments.
   */
  public static class Segment {

    private SegmentAdapter adapter;
    private int type;
    private int start;
    private List<AdapterData<?>> items;

    private Segment(int type, int start, SegmentAdapter adapter) {
      this.items = new ArrayList<>();
      this.type = type;
      this.start = start;
      this.adapter = adapter;
    }

    public int getType() {
      return type;
    }

    public int getStart() {
      return start;
    }

    public AdapterData<?> getItem(int index) {
      return items.get(index);
    }

    /**
     * Matches by building an equal AdapterData, so both type and data equality count; returns -1
     * when no entry matches.
     */
    public <E> int indexOfItem(int type, E data) {
      return items.indexOf(new AdapterData<>(type, data));
    }

    public <E> void addItem(int type, E item) {
      items.add(new AdapterData<>(type, item));
      // The segment list is changed before the adapter call because insertItems copies the new
      // entries back out of this list by local index.
      adapter.insertItems(this, items.size() - 1, 1);
    }

    public <E> void insertItem(int index, int type, E item) {
      items.add(index, new AdapterData<>(type, item));
      adapter.insertItems(this, index, 1);
    }

    public <E> void insertItems(int type, Collection<E> items) {
      insertItems(this.items.size(), type, items);
    }

    public <E> void insertItems(int index, int type, Collection<E> items) {
      List<AdapterData<E>> items2 = new ArrayList<>();
      for (E item : items) {
        items2.add(new AdapterData<>(type, item));
      }
      this.items.addAll(index, items2);
      // Here items is the parameter, so the count passed on is the number of new entries.
      adapter.insertItems(this, index, items.size());
    }

    public void insertItemList(int index, Collection<AdapterData<?>> items) {
      this.items.addAll(index, items);
      adapter.insertItems(this, index, items.size());
    }


    /**
     * Only wraps the values and touches no segment or adapter; the result can be passed to
     * insertItemList.
     */
    public static <E> List<AdapterData<E>> wrapItems(int type, Collection<E> items) {
      List<AdapterData<E>> items2 = new ArrayList<>();
      for (E item : items) {
        items2.add(new AdapterData<>(type, item));
      }

      return items2;
    }

    public void removeItem(int index) {
      items.remove(index);
      adapter.removeItems(this, index, 1);
    }

    /**
     * like {@link ArrayList#subList(int, int)}, but this method can change the parent data set auto.
     */
    public void removeRange(int fromIndex, int toIndex) {
      // Clearing the subList view removes the range from the backing list; toIndex is exclusive,
      // so (2, 5) removes three entries and reports count 3.
      items.subList(fromIndex, toIndex).clear();
      adapter.removeItems(this, fromIndex, toIndex - fromIndex);
    }

    /**
     * set item
     */
    public <E> void setItem(int index, int type, E item) {
      AdapterData<E> data = new AdapterData<>(type, item);
      this.items.set(index, data);
      adapter.changeItems(this, index, 1);
    }

    /**
     * replace the item at index, keeping its old type.
     */
    public <E> void changeItem(int index, E newItem) {
      setItem(index, this.items.get(index).getType(), newItem);
    }

    /**
     * Copies the entry at index into the flat list again and notifies, for when the wrapped object
     * was changed in place.
     */
    public void notifyItemChanged(int index) {
      adapter.changeItems(this, index, 1);
    }

    public List<AdapterData<?>> getItems(int start, int end) {
      // Returns a live subList view rather than a copy, and structural changes to the segment
      // invalidate it.
      return this.items.subList(start, end);
    }

    public int getItemCount() {
      return this.items.size();
    }

    public boolean isEmpty() {
      return this.items.size() == 0;
    }

    public void clear() {
      // Goes through removeRange so that the flat list and the starts of later segments follow.
      removeRange(0, items.size());
    }

  }

  /**
   * Kept in display order; adapters made through copyTo share this same list.
   */
  private List<Segment> segments = new ArrayList<>();
  private boolean batchMode;

  /**
   * As much as possible to override {@link SegmentAdapter#copyTo(SegmentAdapter)} instead of {@link MultiTypeAdapter#copyTo(MultiTypeAdapter)}
   */
  @CallSuper
  public <T extends SegmentAdapter> T copyTo(T segmentAdapter) {
    // The target gets this segment list, and each segment's adapter is repointed to it, so later
    // segment edits update and notify the target instead of this adapter.
    T window = super.copyTo(segmentAdapter);
    ((SegmentAdapter) window).segments = segments;
    for (Segment segment : segments) {

      segment.adapter = window;
    }
    ((SegmentAdapter) window).batchMode = batchMode;
    return window;
  }

  @NonNull
  public Segment addSegment(int type) {
    // The new segment starts at the current end of the flat list, after all rows of the earlier
    // segments.
    Segment segment = new Segment(type, items.size(), this);
    segments.add(segment);
    return segment;
  }

  public void clearAll() {
    for (Segment segment : segments) {

      segment.clear();
    }
  }

  @Nullable
  public Segment findSegment(int position) {
    // Scans from the last segment. Example with A(start 0, 3 rows) and B(start 3, 2 rows):
    // position 4 falls inside B; position 1 is below B's start, so the previous segment A is
    // checked and returned; position 5 matches neither and gives null. An empty segment never
    // matches.
    for (int i = segments.size() - 1; i >= 0; i--) {
      Segment segment = segments.get(i);
      if (position < segment.start) {
        int previous = i - 1;
        if (previous >= 0) {
          segment = segments.get(previous);
          if (segment.getItemCount() != 0 && position >= segment.start) {
            return segment;
          }
        }
      } else if (position < segment.start + segment.getItemCount()) {
        return segment;
      }
    }
    // Reached for positions past the last row, for negative positions, and for positions that
    // belong to no segment.
    Logger2.log(TAG, "not found list for this position");
    return null;
  }

  /**
   * 此方法与性能无关, 使用ArrayList存储后的缺点需要付出indexOf.
   */
  public int indexOfSegment(@NonNull Segment segment) {
    return segments.indexOf(segment);
  }

  /**
   * position with group in whole data set to local position in group.
   */
  public int toLocalPosition(Segment segment, int globalIndex) {
    // With start 3, global position 4 maps to local position 1, and toGlobalPosition maps it back.
    return globalIndex - segment.start;
  }

  /**
   * position with local group to position for whole data set.
   */
  public int toGlobalPosition(Segment segment, int localIndex) {
    return segment.start + localIndex;
  }

  private void removeItems(Segment segment, int index, int count) {
    // Only later segments shift, so this segment's start stays valid for toGlobalPosition.
    // Example: start 3, local index 1, count 2 clears flat positions 4 and 5, and every later
    // start drops by 2.
    shiftSegments(segment, -count);

    int start = toGlobalPosition(segment, index);
    items.subList(start, start + count).clear();

    if (!batchMode) {
      notifyItemRangeRemoved(start, count);
    }
  }

  private void insertItems(Segment segment, int index, int count) {
    shiftSegments(segment, count);

    int start = toGlobalPosition(segment, index);
    // The new entries must already be in the segment at index to index+count; they are copied into
    // a new list before being added to the flat list.
    List<AdapterData<?>> addedItems = new ArrayList<>(segment.getItems(index, index + count));
    items.addAll(start, addedItems);
    if (!batchMode) {
      notifyItemRangeInserted(start, count);
    }
  }

  private void changeItems(Segment segment, int index, int count) {
    int start = toGlobalPosition(segment, index);
    // All callers pass a count of 1, so this puts the segment's entry at index into its flat
    // position.
    for (int i = 0; i <= count - 1; i++) {
      items.set(start + i, segment.getItem(index));
    }

    if (!batchMode) {
      notifyItemRangeChanged(start, count);
    }
  }

  /**
   * While batch mode is on, changes are not notified; turning it off notifies a full data set change.
   */
  public void setBatchMode(boolean batchMode) {
    // Only the switch from on to off notifies; turning batch mode on, or setting the current value
    // again, just stores the flag.
    if (this.batchMode && !batchMode) {
      this.batchMode = false;
      notifyDataSetChanged();
    } else {
      this.batchMode = batchMode;
    }
  }

  private void shiftSegments(Segment excludeSegment, int shift) {
    // Segment does not override equals, so indexOf finds this exact instance. Example: with three
    // segments, inserting 2 rows into the first adds 2 to the starts of the second and third.
    int groupIndex = indexOfSegment(excludeSegment);
    for (int i = groupIndex + 1; i <= segments.size() - 1; i++) {
      Segment segment = segments.get(i);
      segment.start += shift;
    }
  }

}
