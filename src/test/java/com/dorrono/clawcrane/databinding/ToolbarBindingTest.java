/*
 * Checks that the toolbar's data binding shows a User's coins. A coin change made on another
 * thread shows only after the main looper runs, and clearing the user shows zero.
 */
package com.dorrono.clawcrane.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.bean.User;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToolbarBindingTest {

    @Test
    public void coinChangeOffTheMainThreadShowsInTheToolbar() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.navigation_toolbar);
        View toolbar = activity.findViewById(R.id.navigation_toolbar);
        ToolbarBinding binding = DataBindingUtil.bind(toolbar);
        // Binding the same view again returns the first binding, which DataBindingUtil keeps on
        // the view.
        assertSame(binding, DataBindingUtil.bind(toolbar));
        TextView coins = toolbar.findViewById(R.id.toolbar_title_home_right_num);

        User user = new Gson().fromJson("{\"id\":\"7\",\"coin\":30}", User.class);
        binding.setUser(user);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("30", coins.getText().toString());

        // The coin is set on a background thread and joined. The text stays 30 until the main
        // looper idles, so the binding posts its update to the main thread.
        Thread network = new Thread(() -> user.setCoin(125));
        network.start();
        network.join();
        assertEquals("30", coins.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("125", coins.getText().toString());

        // clearInfo resets the coin, which the toolbar shows as 0.
        user.clearInfo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", coins.getText().toString());
    }
}
