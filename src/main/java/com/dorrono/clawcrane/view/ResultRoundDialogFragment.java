/*
 * Adds the rounded look to result delivery: onStart sizes and centres the window, and
 * onViewCreated applies the rounded background.
 */
package com.dorrono.clawcrane.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * round dialog fragment
 */
public class ResultRoundDialogFragment extends ResultDialogFragment{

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
