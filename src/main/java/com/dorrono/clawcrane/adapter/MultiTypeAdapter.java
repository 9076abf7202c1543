/*
 * Base adapter whose rows are AdapterData entries in one flat list. Each row's view type is its
 * entry's type, and the count and type lookups are final, so subclasses only create and bind
 * holders.
 */
package com.dorrono.clawcrane.adapter;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  protected List<AdapterData<?>> items;

  {
    items = new ArrayList<>();
  }

  @Override
  public final int getItemCount() {
    return items.size();
  }

  @Override
  public final int getItemViewType(int position) {
    return items.get(position).getType();
  }

  @CallSuper
  public <T extends MultiTypeAdapter> T copyTo(T multiTypeAdapter) {
    // Passes on the same list object, so both adapters then read and write one shared data set.
    multiTypeAdapter.items = items;
    return multiTypeAdapter;
  }
}
