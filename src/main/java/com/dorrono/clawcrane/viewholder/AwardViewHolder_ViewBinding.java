/*
 * Connects an AwardViewHolder to its item view. The constructor finds each required child by id,
 * checks its type and stores it in the holder's field. unbind later sets those fields back to
 * null, and calling unbind a second time throws IllegalStateException.
 */
package com.dorrono.clawcrane.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class AwardViewHolder_ViewBinding implements Unbinder {
  private AwardViewHolder target;

  @UiThread
  public AwardViewHolder_ViewBinding(AwardViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view is not the stated class; the
    // quoted text names the field in that error.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.baseItemImageView, "field 'mImageView'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.baseItemTitle, "field 'mTitle'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.baseItemDescription, "field 'mDescription'", TextView.class);
    target.mEndText = Utils.findRequiredViewAsType(source, R.id.baseEndTextView, "field 'mEndText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AwardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what lets the check above catch a repeated unbind.
    this.target = null;

    target.mImageView = null;
    target.mTitle = null;
    target.mDescription = null;
    target.mEndText = null;
  }
}
