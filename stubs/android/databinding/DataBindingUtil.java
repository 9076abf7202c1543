/*
 * Stand-in for the Android data-binding runtime (android.databinding), which no registry here
 * serves. It also holds what the build tool would generate for this app: which binding class each
 * binding layout has, found by the tag on the layout's root view.
 */
package android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrono.clawcrane.databinding.AccountDataBinding;
import com.dorrono.clawcrane.databinding.DialogRechargeBinding;
import com.dorrono.clawcrane.databinding.ToolbarBinding;

public class DataBindingUtil {

    public static DataBindingComponent getDefaultComponent() {
        return null;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, getDefaultComponent());
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent, DataBindingComponent component) {
        View root = inflater.inflate(layoutId, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root, component);
    }

    public static <T extends ViewDataBinding> T bind(View root) {
        return bind(root, getDefaultComponent());
    }

    /**
     * A root that is bound already gives its binding back.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root, DataBindingComponent component) {
        Object tag = root.getTag();
        if (tag instanceof ViewDataBinding) {
            return (T) tag;
        }
        if ("layout/navigation_toolbar_0".equals(tag)) {
            return (T) new ToolbarBinding(component, root);
        }
        if ("layout/dialog_recharge_0".equals(tag)) {
            return (T) new DialogRechargeBinding(component, root);
        }
        if ("layout/fragment_check_order_detail_0".equals(tag)) {
            return (T) new AccountDataBinding(component, root);
        }
        throw new IllegalArgumentException("View is not a binding layout. Tag: " + tag);
    }
}
