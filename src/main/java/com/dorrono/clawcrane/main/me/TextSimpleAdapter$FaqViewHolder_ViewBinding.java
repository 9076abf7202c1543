/*
 * Fills FaqViewHolder's question and answer fields from the row view and clears them on unbind. A
 * missing id, or a view at either id that is not a TextView, makes the constructor fail.
 */
package com.dorrono.clawcrane.main.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class TextSimpleAdapter$FaqViewHolder_ViewBinding implements Unbinder {
  private TextSimpleAdapter.FaqViewHolder target;

  @UiThread
  public TextSimpleAdapter$FaqViewHolder_ViewBinding(TextSimpleAdapter.FaqViewHolder target,
      View source) {
    this.target = target;

    target.question = Utils.findRequiredViewAsType(source, R.id.question, "field 'question'", TextView.class);
    target.answer = Utils.findRequiredViewAsType(source, R.id.answer, "field 'answer'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextSimpleAdapter.FaqViewHolder target = this.target;
    // A second unbind throws here, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.question = null;
    target.answer = null;
  }
}
