package com.dorrono.libs.feedbacklib;

import static org.junit.Assert.assertEquals;
import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.push.ClawFeedbackService;

import hosted.feedback.FeedbackAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.server.TestApp;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FeedbackPollingTest {

    @Test
    public void aPollFindsUnreadRepliesAndTheMeTabShowsThem() throws Exception {
        Activity main = TestApp.start().get();
        View dot = main.findViewById(R.id.tabbar_me_un_read_dot);
        assertEquals(View.GONE, dot.getVisibility());

        // The support team answers; the next poll, run as the job scheduler runs the queued work,
        // finds it.
        FeedbackAPI.setUnreadCount(3);
        long polled = SystemClock.uptimeMillis();
        Robolectric.setupService(ClawFeedbackService.class).onHandleWork(new Intent());
        TestApp.idleFor(0);
        assertEquals(View.VISIBLE, dot.getVisibility());

        ((View) main.findViewById(R.id.tabbar_me_icon).getParent()).performClick();
        TestApp.idleFor(0);
        TextView tip = main.findViewById(R.id.me_feedback_unread_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("3", tip.getText().toString());

        // Each poll queues the next one two minutes later.
        JobScheduler jobs = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        jobs.cancelAll();
        TestApp.idleFor(polled + 2 * 60 * 1000 - 1 - SystemClock.uptimeMillis());
        assertEquals(0, jobs.getAllPendingJobs().size());
        TestApp.idleFor(1);
        assertEquals(1, jobs.getAllPendingJobs().size());
    }
}
