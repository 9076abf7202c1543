/*
 * Gives fragments a common base that inflates a layout chosen through setContentView and passes
 * state, configuration, permission and activity-result callbacks to a UIHelper obtained in
 * onCreate.
 */
package me.galterix.sbeauty.container;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base class for any Fragment.
 */
public class BaseFragment extends Fragment implements UIWrapperBase {
    @LayoutRes
    private int mLayoutId;
    protected UIHelper ui;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ui = UIHelper.get(this);
    }

    /**
     * Delegates to ui, so it works only after onCreate has set ui.
     */
    public BaseActivity getBaseActivity() {
        return ui.getActivity();
    }

    @Override
    public UIHelper getUIHelper() {
        return ui;
    }

    /**
     * Only records the id; the layout is inflated later in onCreateView, so this must be called
     * before then, for example from onCreate.
     */
    public void setContentView(@LayoutRes int layoutId) {
        mLayoutId = layoutId;
    }

    /**
     * Final, so subclasses choose their layout through setContentView instead of overriding this.
     * ui gets the saved bundle before inflation, and the view is inflated without attaching
     * because the framework attaches it to container.
     */
    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ui.onRestoreInstanceState(savedInstanceState);
        final View rootView = inflater.inflate(mLayoutId, container, false);
        return rootView;
    }

    @Override
    @CallSuper
    public void onSaveInstanceState(Bundle outState) {
        ui.onSaveInstanceState(outState);
    }

    @Override
    @CallSuper
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ui.onConfigurationChanged(newConfig);
    }

    @Override
    @CallSuper
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Unlike BaseActivity, no request codes are filtered: every result the framework delivers
        // to this fragment goes to ui.
        ui.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    @CallSuper
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ui.onActivityResult(requestCode, resultCode, data);
    }
}
