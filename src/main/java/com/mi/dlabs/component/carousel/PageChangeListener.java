package com.mi.dlabs.component.carousel;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
    private CarouselView carousel;

    PageChangeListener(CarouselView carousel) {
        this.carousel = carousel;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Each scroll callback restarts the delay, so the next tick comes intervalMillis after
        // movement stops.
        carousel.cancelAutoScroll();//wait resume until user stop for a while
        carousel.startAutoScroll();
    }

    @Override
    public final void onPageSelected(int position) {
        int offset = 0;
        // Guards division by zero; position 301 with 3 pages gives dot 1.
        if (carousel.pageCount !=0) {
            offset = position % carousel.pageCount;
        }
        carousel.indicator.setCurrentIndex(offset);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // if user is dragging the contents,disable autoscroll
        // otherwise let autoscroll advance pages again
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            // Settling and idle both clear the flag, so ticks resume after the drag ends.
            carousel.userScrolling = true;
        } else {
            carousel.userScrolling = false;
        }
    }
}
