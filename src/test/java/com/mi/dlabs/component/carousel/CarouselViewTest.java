/*
 * Drives a CarouselView on Robolectric's paused main looper. Time moves only when a test idles the
 * looper for a set number of milliseconds, and the indicator's dots are read back from the shadow
 * canvas's description of what was drawn. The tests check the dot row, an advance every 3000 ms,
 * no movement with a single page, a held drag pausing the advance until release, and that both
 * stopAutoScroll and removal from the window halt it.
 */
package com.mi.dlabs.component.carousel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class CarouselViewTest {

    /**
     * Captures the drawable name of each dot drawn; for example "drawable/slide_dot_highlight at "
     * captures slide_dot_highlight.
     */
    private static final Pattern DOT = Pattern.compile("drawable/(slide_dot\\w*) at ");

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private CarouselView carouselWithPages(int count) {
        CarouselView carousel = new CarouselView(activity, null);
        activity.setContentView(carousel);
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            TextView page = new TextView(activity);
            page.setText("page " + i);
            pages.add(page);
        }
        carousel.setViews(pages);
        // Runs what is due at once, so layout and anything posted right away are done before a
        // test starts advancing time.
        idle(0);
        return carousel;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The dots the indicator draws, in order: "o" for a plain dot, "*" for the highlighted one. */
    private static String dots(CarouselView carousel) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888));
        // Only the order of the drawn dot drawables matters here, not where they land on the
        // 200x40 bitmap.
        carousel.indicator.draw(canvas);
        StringBuilder dots = new StringBuilder();
        Matcher m = DOT.matcher(shadowOf(canvas).getDescription());
        while (m.find()) {
            // Any other captured slide_dot name counts as a plain dot.
            dots.append(m.group(1).equals("slide_dot_highlight") ? '*' : 'o');
        }
        return dots.toString();
    }

    private static int page(CarouselView carousel) {
        // Taken modulo pageCount, so a pager position past the page count maps back to a page; for
        // example item 4 with 3 pages is page 1.
        return carousel.viewPager.getCurrentItem() % carousel.pageCount;
    }

    @Test
    public void showsOneDotPerPageAndAdvancesAfterTheInterval() {
        CarouselView carousel = carouselWithPages(3);
        assertEquals("*oo", dots(carousel));

        // 2900 ms is just short of the interval, and 100 ms more moves to page 1, so the advance
        // happens at 3000 ms and not before.
        idle(2900);
        assertEquals(0, page(carousel));
        idle(100);
        assertEquals(1, page(carousel));
        assertEquals("o*o", dots(carousel));

        idle(3000);
        assertEquals(2, page(carousel));
    }

    @Test
    public void onePageDrawsNoDotsAndNeverMoves() {
        CarouselView carousel = carouselWithPages(1);
        // A single page draws no dot drawable at all, so the description yields an empty string.
        assertEquals("", dots(carousel));
        idle(10_000);
        // Compares the raw current item, not the page modulo pageCount, so any move at all would
        // fail the check.
        assertEquals(0, carousel.viewPager.getCurrentItem());
    }

    @Test
    public void aDragHoldsThePageUntilReleased() {
        CarouselView carousel = carouselWithPages(3);
        ViewGroup pager = carousel.viewPager;
        long t = SystemClock.uptimeMillis();
        // The finger goes down and moves 40 px to the left, and no up event follows until the
        // release below.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 170, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 160, 100, 0));

        // 9000 ms covers three intervals, yet the page stays 0 while the finger is down.
        idle(9000);
        assertEquals(0, page(carousel));

        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 9100, MotionEvent.ACTION_UP, 160, 100, 0));
        // The page is read after release rather than fixed in advance, because release may settle
        // on either side; the next advance then comes one interval later.
        int released = page(carousel);
        idle(3000);
        assertEquals((released + 1) % 3, page(carousel));
    }

    @Test
    public void stopAndDetachEachHaltTheAutoScroll() {
        CarouselView stopped = carouselWithPages(3);
        stopped.stopAutoScroll();
        idle(10_000);
        assertEquals(0, page(stopped));

        CarouselView detached = carouselWithPages(3);
        ((ViewGroup) detached.getParent()).removeView(detached);
        idle(10_000);
        assertEquals(0, page(detached));
    }
}
