package me.galterix.sbeauty.lifecycle;

/**
 * Adds the creation and destruction of a fragment's view.
 */
public interface FragmentLifeCycleListener extends StandardLifeCycleListener {
    void onViewCreated();

    void onViewDestroyed();
}
