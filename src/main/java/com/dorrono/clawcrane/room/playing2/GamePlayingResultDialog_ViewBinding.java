/*
 * Finds the result dialog's title, cover, description and three button views under a root view and
 * stores them in the dialog's fields. Clicks on the cancel, OK and close views go to cancelClick,
 * okClick and closeClick through debouncing listeners. Any missing id, or a cancel or OK view that
 * is not a TextView, throws during construction. unbind nulls the six fields, detaches the three
 * listeners and throws if called again.
 */
package com.dorrono.clawcrane.room.playing2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class GamePlayingResultDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the binding as cleared.
   */
  private GamePlayingResultDialog target;

  /**
   * The three click views are kept only so unbind can clear their listeners.
   */
  private View cancelClickView;

  private View okClickView;

  private View closeClickView;

  @UiThread
  public GamePlayingResultDialog_ViewBinding(final GamePlayingResultDialog dialog, View view) {
    this.target = dialog;

    dialog.mTitleView = Utils.findRequiredViewAsType(view, R.id.dialog_room_playing_result_title, "field 'mTitleView'", TextView.class);
    dialog.mCoverView = Utils.findRequiredViewAsType(view, R.id.dialog_room_playing_result_cover, "field 'mCoverView'", ImageView.class);
    dialog.mDescriptionView = Utils.findRequiredViewAsType(view, R.id.dialog_room_playing_result_description, "field 'mDescriptionView'", TextView.class);
    View cancelView = Utils.findRequiredView(view, R.id.dialog_room_playing_result_cancel, "field 'mCancelBtn' and method 'cancelClick'");
    // castView throws with the field description if the found view is not a TextView.
    dialog.mCancelBtn = Utils.castView(cancelView, R.id.dialog_room_playing_result_cancel, "field 'mCancelBtn'", TextView.class);
    cancelClickView = cancelView;
    cancelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        dialog.cancelClick();
      }
    });
    View okView = Utils.findRequiredView(view, R.id.dialog_room_playing_result_ok, "field 'mOkBtn' and method 'okClick'");
    dialog.mOkBtn = Utils.castView(okView, R.id.dialog_room_playing_result_ok, "field 'mOkBtn'", TextView.class);
    okClickView = okView;
    okView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        dialog.okClick();
      }
    });
    View closeView = Utils.findRequiredView(view, R.id.dialog_room_playing_result_close, "field 'mCloseBtn' and method 'closeClick'");
    dialog.mCloseBtn = closeView;
    closeClickView = closeView;
    closeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        dialog.closeClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GamePlayingResultDialog target = this.target;
    // Reading and clearing target before the resets makes a repeated unbind throw instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.mCoverView = null;
    target.mDescriptionView = null;
    target.mCancelBtn = null;
    target.mOkBtn = null;
    target.mCloseBtn = null;

    // Detaching listeners drops the views' hold on the dialog through the anonymous listeners.
    cancelClickView.setOnClickListener(null);
    cancelClickView = null;
    okClickView.setOnClickListener(null);
    okClickView = null;
    closeClickView.setOnClickListener(null);
    closeClickView = null;
  }
}
