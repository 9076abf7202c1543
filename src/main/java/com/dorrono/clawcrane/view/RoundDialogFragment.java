/*
 * Gives a BaseDialogFragment the rounded look: onStart sizes and centres the window, and
 * onViewCreated adds the rounded background.
 */
package com.dorrono.clawcrane.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

public class RoundDialogFragment extends BaseDialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        configureWindow();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyDialogBackground(view);
    }
}
