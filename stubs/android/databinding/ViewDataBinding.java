/*
 * Stand-in for the Android data-binding runtime (android.databinding), which no registry here
 * serves: the base of the generated bindings. It finds a layout's bound views, listens to the
 * observables the binding's variables hold, and runs executeBindings on the main thread after
 * each change, whichever thread made it.
 */
package android.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public abstract class ViewDataBinding extends BaseObservable {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final View root;
    private final FieldListener[] fieldListeners;
    private boolean rebindPending;
    private final Runnable rebindTask = () -> {
        synchronized (this) {
            rebindPending = false;
        }
        executeBindings();
    };

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        this.root = root;
        this.fieldListeners = new FieldListener[localFieldCount];
    }

    public View getRoot() {
        return root;
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    /**
     * The bound root carries its binding as its tag, so binding it again gives the same one.
     */
    protected void setRootTag(View view) {
        view.setTag(this);
    }

    /**
     * Several requests before the main thread runs the bindings make one pass.
     */
    protected void requestRebind() {
        synchronized (this) {
            if (rebindPending) {
                return;
            }
            rebindPending = true;
        }
        MAIN.post(rebindTask);
    }

    /**
     * Moves the listener of a local field to another observable; null only removes it. Returns
     * whether anything changed.
     */
    protected boolean updateRegistration(int localFieldId, Observable observable) {
        FieldListener listener = fieldListeners[localFieldId];
        if (listener != null) {
            if (listener.target == observable) {
                return false;
            }
            listener.target.removeOnPropertyChangedCallback(listener);
            fieldListeners[localFieldId] = null;
        }
        if (observable != null) {
            listener = new FieldListener(this, localFieldId, observable);
            observable.addOnPropertyChangedCallback(listener);
            fieldListeners[localFieldId] = listener;
        }
        return true;
    }

    /**
     * Slot 0 is the root; a view tagged "binding_N" goes to slot N, and a view whose id the
     * generated class lists goes to the slot it names.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        bindings[0] = root;
        mapViews(root, bindings, viewsWithIds);
        return bindings;
    }

    private static void mapViews(View view, Object[] bindings, SparseIntArray viewsWithIds) {
        Object tag = view.getTag();
        int index = -1;
        if (tag instanceof String && ((String) tag).startsWith("binding_")) {
            index = Integer.parseInt(((String) tag).substring("binding_".length()));
        } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapViews(group.getChildAt(i), bindings, viewsWithIds);
            }
        }
    }

    protected static class IncludedLayouts {
    }

    /**
     * Holds its binding weakly, so an observable that outlives a screen does not keep its views;
     * it drops itself once the binding is gone.
     */
    private static class FieldListener extends Observable.OnPropertyChangedCallback {
        private final WeakReference<ViewDataBinding> binding;
        private final int localFieldId;
        final Observable target;

        FieldListener(ViewDataBinding binding, int localFieldId, Observable target) {
            this.binding = new WeakReference<>(binding);
            this.localFieldId = localFieldId;
            this.target = target;
        }

        @Override
        public void onPropertyChanged(Observable sender, int fieldId) {
            ViewDataBinding owner = binding.get();
            if (owner == null) {
                target.removeOnPropertyChangedCallback(this);
            } else if (owner.onFieldChange(localFieldId, sender, fieldId)) {
                owner.requestRebind();
            }
        }
    }
}
