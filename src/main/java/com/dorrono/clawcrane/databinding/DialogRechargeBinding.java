/*
 * Binds a User to the dialog_recharge layout and shows the user's coin count as plain decimal text
 * in coinText. The constructor looks up seven views once and keeps them in fields. setUser and
 * change events from the observed User set bits in dirtyFlags and request a rebind.
 * executeBindings takes and clears the bits under the object's lock and writes the text when any
 * of them is set. The static inflate and bind methods create instances, and bind checks the view's
 * tag against this layout first.
 */
package com.dorrono.clawcrane.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.bean.User;

public class DialogRechargeBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Each number is the slot the view takes in the mapBindings array; slot 0 is the root and slot
    // 1 is coinText.
    sViewsWithIds.put(R.id.tradingRecord, 2);
    sViewsWithIds.put(R.id.rechargeRecyclerView, 3);
    sViewsWithIds.put(R.id.rechargeErrorLayout, 4);
    sViewsWithIds.put(R.id.errorRetry, 5);
    sViewsWithIds.put(R.id.cancel, 6);
  }
  @NonNull
  public final TextView coinText;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final TextView orderLabel;
  @NonNull
  public final FrameLayout containerFrame;
  @NonNull
  public final RecyclerView recordList;
  @NonNull
  public final ImageView iconImage;
  @NonNull
  private final LinearLayout rootLayout;
  @Nullable
  private User user;
  /**
   * Bits: 0x1 means the user was replaced or fully changed, 0x2 means the coin changed, and 0x4
   * means invalidate all. The starting -1 never survives the constructor, because invalidateAll
   * sets 0x4.
   */
  private long dirtyFlags = -1;

  public DialogRechargeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // One observed-field slot is reserved; setUser puts the User in slot 0.
    super(bindingComponent, root, 1);
    // Fills an array of 7 views; the fields below pick them by index, so the indexes must match
    // the layout.
    final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
    this.coinText = (TextView) bindings[1];
    // Only coinText and the root have their tags cleared; the views found by id are left
    // untouched.
    this.coinText.setTag(null);
    this.titleText = (TextView) bindings[6];
    this.orderLabel = (TextView) bindings[5];
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.containerFrame = (FrameLayout) bindings[4];
    this.recordList = (RecyclerView) bindings[3];
    this.iconImage = (ImageView) bindings[2];
    setRootTag(root);
    // Forces a first pass, so coinText shows "0" even if no user is ever set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
            // Overwrites any earlier bits with 0x4, which alone satisfies the 0x7 check in
            // executeBindings.
            dirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any nonzero bit, including a lone 0x2 coin change, means a rebind is still due.
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Only id 2 is accepted; any other id returns false and changes nothing.
    boolean variableSet = true;
    // 2 is the variable id of user
    if (2 == variableId) {
      setUser((User) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setUser(@Nullable User User) {
    // Observes this User in slot 0, so its property changes arrive in onFieldChange as
    // localFieldId 0.
    updateRegistration(0, User);
    this.user = User;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    // Tells listeners of this binding that variable 2 changed.
    notifyPropertyChanged(2);
    super.requestRebind();
  }
  @Nullable
  public User getUser() {
    return user;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot 0 is the only registered slot; any other slot returns false, so no rebind follows.
    switch (localFieldId) {
      case 0 :
        return onChangeUser((User) object, fieldId);
    }
    return false;
  }
  /**
   * Field id 0 sets 0x1 and field id 1 sets 0x2; both return true to request a rebind, and any
   * other id returns false.
   */
  private boolean onChangeUser(User User, int fieldId) {
    // 0: whole object changed, 1: coin changed
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == 1) {
      synchronized(this) {
        dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Snapshot-and-clear under the lock, so a change arriving during binding sets fresh bits that
    // trigger another pass.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    java.lang.String userString = null;
    User user = this.user;

    // Any of the three bits passes; for example, after invalidateAll the flags are 0x4, and 0x4 &
    // 0x7 = 4.
    if ((dirtyFlags & 0x7L) != 0) {


      // A null user gives 0L, so the text is "0"; a coin of 120 gives "120".
      userString = String.valueOf(user != null ? user.getCoin() : 0L);
    }
    if ((dirtyFlags & 0x7L) != 0) {

      TextViewBindingAdapter.a(this.coinText, userString);
    }
  }
  @NonNull
  public static DialogRechargeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static DialogRechargeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return (DialogRechargeBinding)DataBindingUtil.inflate(inflater, R.layout.dialog_recharge, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static DialogRechargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static DialogRechargeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
    // Inflates detached from any parent and then routes through bind, so the tag check runs.
    return bind(inflater.inflate(R.layout.dialog_recharge, null, false), bindingComponent);
  }
  @NonNull
  public static DialogRechargeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static DialogRechargeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // A root without this layout's tag, or with no tag at all, makes bind throw before a binding
    // exists.
    if (!"layout/dialog_recharge_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new DialogRechargeBinding(bindingComponent, view);
  }

}
