/*
 * Wraps another adapter and adds one footer row after its items. For every other row, view types,
 * view holders, binding and attach callbacks pass through to the wrapped adapter. The wrapped
 * adapter's change notifications are forwarded with the same positions, and the footer view, set
 * with setFooter, is shown as it is and never bound.
 */
package com.libs.dorrono.refresh;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * Shows the wrapped adapter's items followed by one footer row. Positions below the wrapped count
 * are the wrapped adapter's own, so its notifications pass through unchanged.
 */
@SuppressWarnings("unchecked")
public class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A view type that the wrapped adapters do not use.
     */
    static final int FOOTER_TYPE = Integer.MIN_VALUE;

    private final RecyclerView.Adapter adapter;

    /**
     * Must be set before the footer row is first created, because onCreateViewHolder wraps this
     * view as it is.
     */
    private FooterView footer;

    public FooterAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        // Forwarded positions need no shift because the footer follows all wrapped rows: with 5
        // items the footer sits at 5, and inserting 2 items at 5 moves it to 7.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition, toPosition);
            }
        });
    }

    public void setFooter(FooterView footer) {
        this.footer = footer;
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return adapter;
    }

    /**
     * With a wrapped count of 3, positions 0 to 2 are wrapped rows and position 3 is the footer.
     */
    private boolean isFooter(int position) {
        return position == adapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        // The footer row is always counted, so an empty wrapped adapter still shows the footer at
        // position 0.
        return adapter.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? FOOTER_TYPE : adapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == FOOTER_TYPE) {
            // ViewHolder is abstract, so an empty anonymous subclass holds the footer view.
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // An empty payload list asks the wrapped adapter for a full bind.
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The footer view keeps its own state; LoadMoreRecyclerView updates it.
        if (!isFooter(position)) {
            adapter.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        adapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        adapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // The wrapped adapter did not create footer holders, so it is not told about them.
        if (holder.getItemViewType() != FOOTER_TYPE) {
            adapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() != FOOTER_TYPE) {
            adapter.onViewDetachedFromWindow(holder);
        }
    }
}
