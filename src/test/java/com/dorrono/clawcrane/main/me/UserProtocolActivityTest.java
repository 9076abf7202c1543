/*
 * Drives the app from its launch to the FAQ screen on the me tab and checks that the list shows
 * the questions and answers the server returns. The main activity is started and given time to
 * load. The me tab icon and then the FAQ entry are clicked. The activity that the click asked for
 * is then built by hand from its recorded intent, because Robolectric only records started
 * activities and does not launch them.
 */
package com.dorrono.clawcrane.main.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.login.LoginDialogFragmentTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.server.TestApp;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UserProtocolActivityTest {

    /**
     * Runs after every test, passed or failed, to end the app that TestApp.start began.
     */
    @After
    public void finish() throws Exception {
        TestApp.finish();
    }

    @Test
    public void theMeTabsQuestionsListTheServersQuestionsAndAnswers() throws Exception {
        Activity main = TestApp.start().get();
        TestApp.idleFor(1500);
        LoginDialogFragmentTest.click(main, R.id.tabbar_me_icon, true);
        LoginDialogFragmentTest.click(main, R.id.me_faq, false);
        // getNextStartedActivity hands over the intent the FAQ click recorded, so the built
        // activity gets whatever extras the app put on it.
        Activity questions = Robolectric.buildActivity(UserProtocolActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = questions.findViewById(R.id.faqRecyclerView);
        // Rows exist only once the list's data has arrived and been laid out, so the asserts wait
        // for the first child.
        TestApp.idleUntil("the questions", () -> list.getChildCount() > 0);

        assertEquals("常见问题", ((TextView) questions.findViewById(R.id.title_text)).getText().toString());
        // The adapter's count covers every entry, laid out or not, while the row asserts below
        // read only the first laid-out child.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("怎样抓娃娃？", LoginDialogFragmentTest.text(list.getChildAt(0), R.id.question));
        assertEquals("进入房间点击“开始游戏”，用方向键把爪子移到娃娃上方，再点“抓”，爪子便落下抓取。",
                LoginDialogFragmentTest.text(list.getChildAt(0), R.id.answer));
    }
}
