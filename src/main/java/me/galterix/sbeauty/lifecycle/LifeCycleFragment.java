package me.galterix.sbeauty.lifecycle;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Headless fragment that LifeCycleFactory adds to a FragmentManager to hear its host's lifecycle.
 */
public class LifeCycleFragment extends Fragment {

    private final ActivityFragmentLifeCycle lifeCycle = new ActivityFragmentLifeCycle();

    public LifeCycle getLifeCycle() {
        return lifeCycle;
    }

    /**
     * A fragment without a view gets no onViewCreated, so the host's view is reported from here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lifeCycle.onViewCreated();
    }

    @Override
    public void onStart() {
        super.onStart();
        lifeCycle.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        lifeCycle.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        lifeCycle.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        lifeCycle.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lifeCycle.onViewDestroyed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifeCycle.onDestroy();
    }
}
