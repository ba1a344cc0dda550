/*
 * Hosts a ViewPager and a dot indicator inflated from a layout, and runs auto-scroll through an
 * AutoScrollHandler that reads this view's protected fields. setViews installs a wrapping adapter,
 * and with more than one page it starts far into the position range and turns auto-scroll on. A
 * PageChangeListener keeps the indicator in step with the selected page and flags user drags so
 * the handler skips advancing.
 */
package com.mi.dlabs.component.carousel;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.mi.dlabs.vr.thor.R;

import java.util.List;

public class CarouselView extends RelativeLayout {
    protected ViewPager viewPager;
    protected BannerIndicateView indicator;
    protected boolean autoScrollEnabled = true; //auto scroll status
    protected long intervalMillis = 3000; // auto scroll interval
    protected boolean userScrolling = false; // user is scrolling currently
    protected Handler handler = new AutoScrollHandler(this);
    protected int pageCount;


    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.inflate(context, R.layout.carousel_view, this);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        indicator = (BannerIndicateView) findViewById(R.id.page_indicator);
        indicator.setVisibility(INVISIBLE);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
    }

    public final void startAutoScroll() {
        if (autoScrollEnabled) {
            // Clearing the pending message first keeps one loop alive, so repeated calls restart
            // the interval instead of stacking extra advances.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, intervalMillis);
        }
    }

    final void cancelAutoScroll() {
        handler.removeMessages(1);
    }

    public final void stopAutoScroll() {
        cancelAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The handler holds a reference to this view, so the pending advance is dropped to stop it
        // stepping a pager that is no longer attached.
        handler.removeMessages(1);
    }


    private void setAutoScroll(boolean enable) {
        this.autoScrollEnabled = enable;
        if (this.autoScrollEnabled) {
            startAutoScroll();
        }
        else {
            cancelAutoScroll();
        }
    }

    public final void setViews(List<View> viewList) {
        pageCount = viewList.size();
        indicator.setCount(pageCount);
        viewPager.setAdapter(new CarouselViewAdapter(viewList, pageCount));
        // With zero views neither branch runs, so auto-scroll keeps whatever state it had before.
        if (pageCount > 1) {
            // Starting at pageCount*100 leaves room to swipe backward; e.g. 5 pages start at
            // position 500, which maps to page 0 since 500 % 5 = 0.
            viewPager.setCurrentItem(pageCount * 100, false);
            setAutoScroll(true);
        } else if (pageCount == 1) {
            viewPager.setCurrentItem(0, false);
            setAutoScroll(false);
        }

        // let neighbouring pages show at the edges
        if (pageCount > 3) {
            viewPager.setPageMargin(2);
            viewPager.setClipToPadding(false);
            // With clipping off, the 18 px left and 54 px right padding let part of the next page
            // show on the right.
            viewPager.setPadding(18, 0, 54, 0);
        }

    }
}
