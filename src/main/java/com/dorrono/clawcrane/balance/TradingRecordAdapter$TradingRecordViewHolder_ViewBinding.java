/*
 * Creates the Butter Knife binding for a trading-record row: the constructor looks up four views
 * in the row by resource id and stores them in the holder's fields, and unbind clears them again.
 * Unbind must come after construction and can succeed only once.
 */
package com.dorrono.clawcrane.balance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class TradingRecordAdapter$TradingRecordViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose view fields are filled. It is set to null on unbind, and that null is how a
     * second unbind is detected.
     */
    private TradingRecordAdapter.TradingRecordViewHolder target;

    @UiThread
    public TradingRecordAdapter$TradingRecordViewHolder_ViewBinding(TradingRecordAdapter.TradingRecordViewHolder target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field if the row has no view with that id, so
        // the layout must contain all four ids.
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.baseItemImageView, "field 'mImageView'", ImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.baseItemTitle, "field 'mTitle'", TextView.class);
        target.mDescription = Utils.findRequiredViewAsType(source, R.id.baseItemDescription, "field 'mDescription'", TextView.class);
        target.mEndText = Utils.findRequiredViewAsType(source, R.id.baseEndTextView, "field 'mEndText'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        TradingRecordAdapter.TradingRecordViewHolder target = this.target;
        // A repeated unbind throws here rather than quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the references stops the holder from keeping the row's views after unbind.
        target.mImageView = null;
        target.mTitle = null;
        target.mDescription = null;
        target.mEndText = null;
    }
}
