/*
 * Base RecyclerView adapter that holds a list of items, plus a Context and LayoutInflater captured
 * when it is attached to a RecyclerView; subclasses create and bind the holders.
 */
package com.dorrono.clawcrane.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> items;
    protected Context context;
    protected LayoutInflater inflater;

    /**
     * Stores the caller's list by reference and notifies nothing, so the caller must call a notify
     * method afterwards.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.context = recyclerView.getContext();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Released on detach so the adapter keeps no Context; the inflater stays null until the
        // adapter is attached again.
        this.context = null;
        this.inflater = null;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

}
