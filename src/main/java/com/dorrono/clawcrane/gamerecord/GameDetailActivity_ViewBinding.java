/*
 * Connects GameDetailActivity's annotated view fields and click methods to views found by id under
 * a root view, and reverses that in unbind. The one-argument constructor uses the window's decor
 * view as that root, so it only works after setContentView. Each clickable view is kept in a field
 * so that unbind can detach its listener later. Clicks go through DebouncingOnClickListener, which
 * drops rapid repeat clicks before they reach the activity's handler.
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

public class GameDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, so a second unbind throws.
   */
  private GameDetailActivity target;

  /**
   * View kept so unbind can remove the listener from the gameComplaint view.
   */
  private View view2131165348;

  private View view2131165304;

  private View view2131165617;

  private View view2131165355;

  @UiThread
  public GameDetailActivity_ViewBinding(GameDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GameDetailActivity_ViewBinding(final GameDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent under source; the quoted text names the field
    // in that error.
    target.mGameComplaintLayout = Utils.findRequiredView(source, R.id.gameComplaintLayout, "field 'mGameComplaintLayout'");
    target.mGameStateDes = Utils.findRequiredViewAsType(source, R.id.gameStateDes, "field 'mGameStateDes'", TextView.class);
    // gameComplaint is both a field and a click target, so one lookup fills the field, the
    // listener holder and the listener.
    view = Utils.findRequiredView(source, R.id.gameComplaint, "field 'mGameComplaint' and method 'onGameComplaintClick'");
    target.mGameComplaint = view;
    view2131165348 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGameComplaintClick();
      }
    });
    target.mGameComplaintState = Utils.findRequiredViewAsType(source, R.id.gameComplaintState, "field 'mGameComplaintState'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.baseItemTitle, "field 'mTitle'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.baseItemDescription, "field 'mDescription'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.baseItemImageView, "field 'mImageView'", ImageView.class);
    target.mGameState = Utils.findRequiredViewAsType(source, R.id.baseEndTextView, "field 'mGameState'", TextView.class);
    target.mGameId = Utils.findRequiredViewAsType(source, R.id.gameId, "field 'mGameId'", TextView.class);
    view = Utils.findRequiredView(source, R.id.download, "field 'mDownLoad' and method 'onDownloadClick'");
    target.mDownLoad = view;
    view2131165304 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadClick();
      }
    });
    // title_right_text has no field in the activity; only its click is bound, so this holder is
    // the only reference kept.
    view = Utils.findRequiredView(source, R.id.title_right_text, "method 'onShareClick'");
    view2131165617 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.gameVideoLayout, "method 'onVideoLayoutClick'");
    view2131165355 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoLayoutClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GameDetailActivity target = this.target;
    // Clearing target first makes any later unbind call fail fast instead of touching cleared
    // state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGameComplaintLayout = null;
    target.mGameStateDes = null;
    target.mGameComplaint = null;
    target.mGameComplaintState = null;
    target.mTitle = null;
    target.mDescription = null;
    target.mImageView = null;
    target.mGameState = null;
    target.mGameId = null;
    target.mDownLoad = null;

    // Removing the listeners drops the anonymous handlers' references to the cleared activity.
    view2131165348.setOnClickListener(null);
    view2131165348 = null;
    view2131165304.setOnClickListener(null);
    view2131165304 = null;
    view2131165617.setOnClickListener(null);
    view2131165617 = null;
    view2131165355.setOnClickListener(null);
    view2131165355 = null;
  }
}
