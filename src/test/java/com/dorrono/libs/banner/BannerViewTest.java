package com.dorrono.libs.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BannerViewTest {

    /** A page holder of the app's kind: it makes its view, then binds the item. */
    private static class TextHolder implements IBannerViewHolder {
        private TextView view;

        @Override
        public View createView(Context context) {
            view = new TextView(context);
            return view;
        }

        @Override
        public void onBind(Context context, int position, Object data) {
            view.setText((String) data);
        }
    }

    /** Runs the clock as the display would: a frame drawn every 16 ms, which moves the scroll on. */
    private static void frames(View view, long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.draw(canvas);
        }
    }

    /** The text of the page shown, or of its neighbour at the given offset. */
    private static String pageText(ViewPager pager, int offset) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX() + offset * pager.getWidth()) {
                return ((TextView) page).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void autoPlayAdvancesEveryIntervalAndWrapsFromTheLastItemToTheFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerView banner = new BannerView(activity);
        activity.setContentView(banner);
        List<Integer> selected = new ArrayList<>();
        banner.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        banner.setHolderCreator(TextHolder::new).setData(Arrays.asList("a", "b", "c")).start();
        ViewPager pager = banner.getViewPager();
        // Two padding pages: [c] a b c [a]
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a", pageText(pager, 0));
        assertEquals("c", pageText(pager, -1));

        frames(banner, 3 * BannerView.PAGE_CHANGE_INTERVAL + 100);
        // a -> b -> c -> padding a, which jumps back to the real a once the scroll settles.
        assertEquals(Arrays.asList(1, 2, 0), selected);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("a", pageText(pager, 0));
        assertEquals("c", pageText(pager, -1));
    }
}
