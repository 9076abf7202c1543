/*
 * Checks that ModuleLoader.get gives an activity and one of its fragments separate RecordingModule
 * instances. The fragment's module runs from create to resume at once and, when the fragment is
 * removed, from pause to destroy, while the activity's module stays resumed. RecordingModule calls
 * super first in each lifecycle override and then appends the event name, so its list records the
 * order of callbacks.
 */
package me.galterix.sbeauty.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModuleLoaderTest {

    public static class RecordingModule extends LifeCycleModule {
        /**
         * Holds event names in callback order; the test compares it with whole expected lists.
         */
        final List<String> events = new ArrayList<>();

        protected RecordingModule(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected void onCreate(Bundle savedState) {
            super.onCreate(savedState);
            events.add("create");
        }

        @Override
        public void onViewCreated() {
            super.onViewCreated();
            events.add("viewCreated");
        }

        @Override
        public void onStart() {
            super.onStart();
            events.add("start");
        }

        @Override
        public void onResume() {
            super.onResume();
            events.add("resume");
        }

        @Override
        public void onPause() {
            super.onPause();
            events.add("pause");
        }

        @Override
        public void onStop() {
            super.onStop();
            events.add("stop");
        }

        @Override
        public void onViewDestroyed() {
            super.onViewDestroyed();
            events.add("viewDestroyed");
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            events.add("destroy");
        }
    }

    @Test
    public void fragmentModuleLivesInTheFragmentsChildManager() {
        // setup() leaves the activity resumed before any module exists, so a module created later
        // must catch up.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        Fragment fragment = new Fragment();
        // commitNow adds the fragment, which has no container, synchronously, so it is already
        // attached when its module is requested.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "screen").commitNow();

        RecordingModule forActivity = ModuleLoader.get(activity, RecordingModule.class);
        RecordingModule forFragment = ModuleLoader.get(fragment, RecordingModule.class);
        assertNotSame(forActivity, forFragment);
        assertSame(fragment, forFragment.getFragment());
        assertSame(activity, forFragment.getActivity());
        // All four entries are present without any idling, so the module reached resume during
        // get.
        assertEquals(List.of("create", "viewCreated", "start", "resume"), forFragment.events);

        // The removal is committed at once, so the module has gone through the rest of its
        // lifecycle before the next check.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertEquals(List.of("create", "viewCreated", "start", "resume", "pause", "stop", "viewDestroyed", "destroy"),
                forFragment.events);
        // The activity's module must stay resumed and not destroyed after the fragment's module is
        // destroyed.
        assertTrue("the activity's module lives on", forActivity.isResumed());
        assertFalse(forActivity.isDestroyed());
    }
}
