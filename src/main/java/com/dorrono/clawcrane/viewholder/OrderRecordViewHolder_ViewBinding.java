/*
 * Connects an OrderRecordViewHolder to its item view. The constructor finds the image, title,
 * description and end-text views by id with type checks, and makes a tap on the whole row layout
 * call the holder's onItemClick. unbind may run once: it clears those fields, removes the row
 * listener and releases the layout reference.
 */
package com.dorrono.clawcrane.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class OrderRecordViewHolder_ViewBinding implements Unbinder {
  private OrderRecordViewHolder target;

  /**
   * Held so unbind can detach the row click listener.
   */
  private View baseItemLayoutView;

  @UiThread
  public OrderRecordViewHolder_ViewBinding(final OrderRecordViewHolder holder, View source) {
    this.target = holder;

    holder.mImageView = Utils.findRequiredViewAsType(source, R.id.baseItemImageView, "field 'mImageView'", ImageView.class);
    holder.mTitle = Utils.findRequiredViewAsType(source, R.id.baseItemTitle, "field 'mTitle'", TextView.class);
    holder.mDescription = Utils.findRequiredViewAsType(source, R.id.baseItemDescription, "field 'mDescription'", TextView.class);
    holder.mEndText = Utils.findRequiredViewAsType(source, R.id.baseEndTextView, "field 'mEndText'", TextView.class);

    // The row layout is not stored in the holder and is looked up only to receive clicks; the
    // quoted text names the handler if the id is missing.
    baseItemLayoutView = Utils.findRequiredView(source, R.id.baseItemLayout, "method 'onItemClick'");
    baseItemLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        holder.onItemClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderRecordViewHolder target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mTitle = null;
    target.mDescription = null;
    target.mEndText = null;

    baseItemLayoutView.setOnClickListener(null);
    baseItemLayoutView = null;
  }
}
