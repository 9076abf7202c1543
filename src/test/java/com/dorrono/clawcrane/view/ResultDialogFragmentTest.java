/*
 * Checks that a ResultRoundDialogFragment, once dismissed, reports its request and result codes to
 * whatever it was shown for. Host and Target record each call into results, tagged by who got it,
 * and Choice only supplies a plain view. A fragment must be added to its activity before a dialog
 * is shown for it, and each show or dismiss needs the main looper idled before its effect is seen.
 */
package com.dorrono.clawcrane.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResultDialogFragmentTest {
    /**
     * Static so the callbacks of both hosts append to one list; cleared at the start of the test.
     */
    static final List<String> results = new ArrayList<>();

    public static class Host extends AppCompatActivity implements ResultDialogFragment.Callback {
        @Override
        public void onDialogResult(int requestCode, int resultCode, Intent data) {
            results.add("activity " + requestCode + " " + resultCode);
        }
    }

    public static class Target extends Fragment implements ResultDialogFragment.Callback {
        @Override
        public void onDialogResult(int requestCode, int resultCode, Intent data) {
            results.add("fragment " + requestCode + " " + resultCode);
        }
    }

    public static class Choice extends ResultRoundDialogFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new TextView(inflater.getContext());
        }
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dismissalTellsTheFragmentOrTheActivityThatAskedWithItsRequestCode() {
        results.clear();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Target target = new Target();
        // commitNow attaches the target at once, so a dialog can be shown for it.
        host.getSupportFragmentManager().beginTransaction().add(target, "target").commitNow();

        Choice chosen = new Choice();
        chosen.showForResult(target, 106);
        settle();
        // Set before dismissing, so the fragment gets -1, RESULT_OK.
        chosen.setResultCode(Activity.RESULT_OK);
        chosen.dismiss();
        settle();

        Choice backedOut = new Choice();
        backedOut.showForResult(host, 20);
        settle();
        // No result code is set here, so the activity gets 0, RESULT_CANCELED.
        backedOut.dismiss();
        settle();

        // Each dismissal reaches only the one it was shown for, in the order they were dismissed.
        assertEquals("[fragment 106 -1, activity 20 0]", results.toString());
    }
}
