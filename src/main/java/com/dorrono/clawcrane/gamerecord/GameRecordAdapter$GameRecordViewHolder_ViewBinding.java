/*
 * Connects a GameRecordViewHolder to its row. The constructor is reached through ButterKnife.bind
 * in the holder, looks up the four views and the row layout by id, and routes row taps to
 * onItemClick. unbind reverses all of this, and it may run only once.
 */
package com.dorrono.clawcrane.gamerecord;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class GameRecordAdapter$GameRecordViewHolder_ViewBinding implements Unbinder {
  private GameRecordAdapter.GameRecordViewHolder target;

  private View itemLayoutView;

  @UiThread
  public GameRecordAdapter$GameRecordViewHolder_ViewBinding(final GameRecordAdapter.GameRecordViewHolder holder,
      View source) {
    this.target = holder;

    // Each lookup throws when the id is absent or the view has another type, and the quoted text
    // names the field in that error.
    holder.mImageView = Utils.findRequiredViewAsType(source, R.id.baseItemImageView, "field 'mImageView'", ImageView.class);
    holder.mTitle = Utils.findRequiredViewAsType(source, R.id.baseItemTitle, "field 'mTitle'", TextView.class);
    holder.mDescription = Utils.findRequiredViewAsType(source, R.id.baseItemDescription, "field 'mDescription'", TextView.class);
    holder.mGameRecordState = Utils.findRequiredViewAsType(source, R.id.baseEndTextView, "field 'mGameRecordState'", TextView.class);
    View view;
    itemLayoutView = Utils.findRequiredView(source, R.id.gameRecordItemLayout, "method 'onItemClick'");
    view = itemLayoutView;
    // DebouncingOnClickListener ignores taps that follow too quickly after one just handled, so a
    // double tap does not call onItemClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        holder.onItemClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GameRecordAdapter.GameRecordViewHolder target = this.target;
    // A second unbind fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mTitle = null;
    target.mDescription = null;
    target.mGameRecordState = null;

    // Removing the listener ends the anonymous listener's hold on the holder.
    itemLayoutView.setOnClickListener(null);
    itemLayoutView = null;
  }
}
