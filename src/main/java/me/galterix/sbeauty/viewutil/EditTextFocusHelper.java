/*
 * Keeps an EditText from holding focus after the soft keyboard closes, and hides the keyboard when
 * focus leaves it. The constructor clears focus and registers one nested listener with the view
 * tree observer for both layout and focus changes. release removes both registrations and nulls
 * the EditText, so calling it a second time would throw.
 */
package me.galterix.sbeauty.viewutil;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.ref.WeakReference;

public class EditTextFocusHelper {

  private EditText mEditText;
  private OnGlobalListener mListener;

  public EditTextFocusHelper(EditText editText) {
    mEditText = editText;
    mListener = new OnGlobalListener(editText);
    mEditText.clearFocus();
    mEditText.getViewTreeObserver().addOnGlobalLayoutListener(mListener);
    mEditText.getViewTreeObserver().addOnGlobalFocusChangeListener(mListener);
  }

  public void release() {
    mEditText.clearFocus();
    mEditText.getViewTreeObserver().removeGlobalOnLayoutListener(mListener);
    mEditText.getViewTreeObserver().removeOnGlobalFocusChangeListener(mListener);
    mEditText = null;
  }

  private static class OnGlobalListener
      implements ViewTreeObserver.OnGlobalFocusChangeListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Held weakly so the registered listener does not keep the view alive; once it is collected,
     * both callbacks do nothing.
     */
    private WeakReference<View> viewRef;
    /**
     * Starts at 0, so the first layout with any positive height clears focus.
     */
    private int lastHeight;

    OnGlobalListener(View view) {
      viewRef = new WeakReference<>(view);
    }

    // Clears focus when the visible window frame grows, e.g. after the soft keyboard is hidden.
    @Override
    public void onGlobalLayout() {
      View view = viewRef.get();
      if (view != null) {
        View rootView = view.getRootView();
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int height = r.height();
        // For example, a frame height going from 1200 with the keyboard shown to 1800 without it
        // clears focus; a shrinking frame does not.
        if (lastHeight < height) {
          view.clearFocus();
        }
        lastHeight = height;
      }
    }

    // Hides the soft keyboard when focus moves away from the tracked view.
    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
      View currentView = viewRef.get();
      if (currentView != null && currentView == oldFocus) {
        // Falls back to the tracked view when nothing gains focus, so there is still a window
        // token to hide the keyboard with.
        hideInputMethod(newFocus != null ? newFocus : currentView);
      }
    }

    private void hideInputMethod(View view) {
      // A detached view has no window token, and the hide is skipped.
      if (view != null && view.getWindowToken() != null) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
          .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      }
    }
  }
}
