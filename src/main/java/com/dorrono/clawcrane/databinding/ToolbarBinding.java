/*
 * Binds a User to the navigation_toolbar layout and writes the user's coin count as decimal text
 * into toolbarTitleText. Views are looked up once in the constructor, with the Toolbar itself as
 * the root view. setUser and change events from the observed User set bits in dirtyFlags and
 * request a rebind. executeBindings reads and clears those bits under the object's lock before
 * writing. Static inflate and bind methods create instances, and bind refuses a view whose tag is
 * not this layout's.
 */
package com.dorrono.clawcrane.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.bean.User;

public class ToolbarBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // These numbers are slots in the mapBindings array, following slot 0 (the Toolbar root) and
    // slot 1 (toolbarTitleText).
    sViewsWithIds.put(R.id.title_text, 2);
    sViewsWithIds.put(R.id.toolbar_title_options, 3);
    sViewsWithIds.put(R.id.title_back, 4);
    sViewsWithIds.put(R.id.title_right_text, 5);
  }
  @NonNull
  public final Toolbar toolbar;
  @NonNull
  public final ImageView backIcon;
  @NonNull
  public final TextView rightText;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final TextView toolbarTitleText;
  @NonNull
  public final RelativeLayout rootLayout;
  @Nullable
  private User user;
  /**
   * Bits: 0x1 means the user was replaced or fully changed, 0x2 means the coin changed, and 0x4
   * means invalidate all. The -1 start is replaced by 0x4 when the constructor calls
   * invalidateAll.
   */
  private long dirtyFlags = -1;

  public ToolbarBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Reserves one observed-field slot; the User occupies slot 0.
    super(bindingComponent, root, 1);
    // Returns 6 views by index; each cast below assumes the layout puts that view type at that
    // index.
    final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
    this.toolbar = (Toolbar) bindings[0];
    // The root Toolbar and toolbarTitleText have their tags cleared; the id-found views keep
    // theirs.
    this.toolbar.setTag(null);
    this.backIcon = (ImageView) bindings[4];
    this.rightText = (TextView) bindings[5];
    this.titleText = (TextView) bindings[2];
    this.toolbarTitleText = (TextView) bindings[1];
    this.toolbarTitleText.setTag(null);
    this.rootLayout = (RelativeLayout) bindings[3];
    setRootTag(root);
    // Schedules a first pass, so toolbarTitleText gets "0" even with no user.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
            // Assignment discards earlier bits, yet 0x4 alone is enough to pass the 0x7 test.
            dirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // True for any set bit, so a single 0x2 coin change counts as pending.
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // An id other than 2 returns false and leaves the user unchanged.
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
    // Places this User in observed slot 0, so its change notifications reach onFieldChange with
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
    // Only slot 0 is in use; other slots fall through to false and request no rebind.
    switch (localFieldId) {
      case 0 :
        return onChangeUser((User) object, fieldId);
    }
    return false;
  }
  /**
   * A whole-object change (0) sets 0x1 and a coin change (1) sets 0x2; any other field id returns
   * false, so no rebind.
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
    // Copies and zeroes the flags under the lock, so a change during the write leaves new bits for
    // another pass.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    java.lang.String userString = null;
    User user = this.user;

    // All three bits share one effect; for example, a user replacement leaves 0x1, and 0x1 & 0x7 =
    // 1, so the text is rebuilt.
    if ((dirtyFlags & 0x7L) != 0) {


      // With a null user the text is "0"; a coin of 35 gives "35".
      userString = String.valueOf(user != null ? user.getCoin() : 0L);
    }
    if ((dirtyFlags & 0x7L) != 0) {

      TextViewBindingAdapter.a(this.toolbarTitleText, userString);
    }
  }
  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return (ToolbarBinding)DataBindingUtil.inflate(inflater, R.layout.navigation_toolbar, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent and no attachment, then passes through bind, so the tag is checked.
    return bind(inflater.inflate(R.layout.navigation_toolbar, null, false), bindingComponent);
  }
  @NonNull
  public static ToolbarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ToolbarBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // Any view whose tag differs from this layout's, or is missing, causes a RuntimeException
    // before construction.
    if (!"layout/navigation_toolbar_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ToolbarBinding(bindingComponent, view);
  }

}
