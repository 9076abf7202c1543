/*
 * Binds a User to the fragment_check_order_detail layout and writes the user's coin count,
 * formatted through the my_recharge string, into rechargeText. The views are looked up once in the
 * constructor and kept in final fields. setUser and change events from the registered User set
 * bits in dirtyFlags and ask for a rebind. executeBindings later takes and clears those bits under
 * the object's lock and rewrites the text when any bit is set. The static inflate and bind methods
 * build instances, and bind rejects a view whose tag does not belong to this layout.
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
import android.widget.TextView;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.bean.User;

public class AccountDataBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Views found by id rather than by binding tag; each number is the slot the view takes in the
    // array from mapBindings, after slot 0 (the root) and slot 1 (rechargeText).
    sViewsWithIds.put(R.id.checkOrderDetailRefreshLayout, 2);
    sViewsWithIds.put(R.id.freight, 3);
    sViewsWithIds.put(R.id.pay, 4);
  }
  @NonNull
  public final TextView rechargeText;
  @NonNull
  public final RecyclerView orderList;
  @NonNull
  public final TextView freightText;
  @NonNull
  public final TextView payText;
  @NonNull
  private final FrameLayout rootLayout;
  @Nullable
  private User user;
  /**
   * Pending-change bits: 0x1 means the user was replaced or fully changed, 0x2 means the coin
   * changed, and 0x4 means full invalidation. The initial -1 is overwritten with 0x4 by the
   * constructor's invalidateAll.
   */
  private long dirtyFlags = -1;

  public AccountDataBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // The 1 reserves one observed-field slot, which setUser and onFieldChange use as slot 0 for
    // the User.
    super(bindingComponent, root, 1);
    // Yields 5 views indexed 0 to 4; the casts below depend on these indexes matching the layout.
    final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
    this.rechargeText = (TextView) bindings[1];
    // Only rechargeText and the root have their tags cleared; the views found by id keep theirs.
    this.rechargeText.setTag(null);
    this.orderList = (RecyclerView) bindings[2];
    this.freightText = (TextView) bindings[3];
    this.rootLayout = (FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.payText = (TextView) bindings[4];
    setRootTag(root);
    // Marks everything dirty, so the first pass writes rechargeText even before any user is set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
            // Assigns rather than ORs, which drops earlier bits, but 0x4 alone already passes the
            // 0x7 test in executeBindings.
            dirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any set bit counts, so a lone coin change (0x2) reports pending work.
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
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
    // Registers this User in observed slot 0, so its change notifications reach onFieldChange with
    // localFieldId 0.
    updateRegistration(0, User);
    this.user = User;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }
  @Nullable
  public User getUser() {
    return user;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only slot 0 is registered; any other slot returns false and asks for no rebind.
    switch (localFieldId) {
      case 0 :
        return onChangeUser((User) object, fieldId);
    }
    return false;
  }
  /**
   * Returns true when the change needs a rebind; a field id other than 0 or 1 is ignored.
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
    // Takes and clears the flags under the lock, so a change that lands while the views are
    // written sets new bits for a later pass instead of being lost.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    java.lang.String userStringFormatMyRecharge = null;
    long userCoin = 0;
    // Read once, so the coin and the formatting use the same User even if setUser runs meanwhile.
    com.dorrono.clawcrane.bean.User user = this.user;

    // 0x7 covers all three bits, so any pending change reformats the text; for example, a coin
    // change leaves 0x2, and 0x2 & 0x7 = 2.
    if ((dirtyFlags & 0x7L) != 0) {


      if (user != null) {
        // read user.coin
        userCoin = user.getCoin();
      }
      // With no user the coin stays 0, so the text is the my_recharge string formatted with 0.
      userStringFormatMyRecharge = String.format(rechargeText.getResources().getString(R.string.my_recharge), userCoin);
    }
    if ((dirtyFlags & 0x7L) != 0) {

      TextViewBindingAdapter.a(this.rechargeText, userStringFormatMyRecharge);
    }
  }
  @NonNull
  public static AccountDataBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static AccountDataBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return (AccountDataBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_check_order_detail, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static AccountDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static AccountDataBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent and without attaching, then goes through bind, so the tag check
    // still applies.
    return bind(inflater.inflate(R.layout.fragment_check_order_detail, null, false), bindingComponent);
  }
  @NonNull
  public static AccountDataBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static AccountDataBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // The root must carry this layout's tag; any other view, including one with no tag, throws
    // before any binding is built.
    if (!"layout/fragment_check_order_detail_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new AccountDataBinding(bindingComponent, view);
  }

}
