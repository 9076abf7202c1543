/*
 * Connects a UserAddressViewHolder to its item view by finding its three text views by id,
 * checking that each is a TextView and storing them in the holder. unbind nulls them again and
 * throws IllegalStateException if called twice.
 */
package com.dorrono.clawcrane.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class UserAddressViewHolder_ViewBinding implements Unbinder {
  private UserAddressViewHolder target;

  @UiThread
  public UserAddressViewHolder_ViewBinding(UserAddressViewHolder target, View source) {
    this.target = target;

    target.mUserName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'mUserName'", TextView.class);
    // The view with id userMobile fills the field mUserPhone; the quoted text in any lookup error
    // names the field.
    target.mUserPhone = Utils.findRequiredViewAsType(source, R.id.userMobile, "field 'mUserPhone'", TextView.class);
    target.mUserAddress = Utils.findRequiredViewAsType(source, R.id.userAddress, "field 'mUserAddress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserAddressViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes the guard above catch a repeated call.
    this.target = null;

    target.mUserName = null;
    target.mUserPhone = null;
    target.mUserAddress = null;
  }
}
