/*
 * Runs a carousel's auto-advance loop: message 1 moves the pager forward one animated item unless
 * the user is dragging, then reposts itself after the carousel's interval.
 */
package com.mi.dlabs.component.carousel;

import android.os.Handler;
import android.os.Message;

final class AutoScrollHandler extends Handler {
    private CarouselView carousel;

    AutoScrollHandler(CarouselView carousel) {
        this.carousel = carousel;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what)
        {
            case 1:
                if (carousel.autoScrollEnabled)
                {
                    if (!carousel.userScrolling)
                    {
                        int tmpPos = carousel.viewPager.getCurrentItem();
                        carousel.viewPager.setCurrentItem(tmpPos + 1, true);
                    }
                    // Reposted even during a drag, so the loop survives and resumes advancing once
                    // dragging stops.
                    carousel.handler.sendEmptyMessageDelayed(1, carousel.intervalMillis);
                }
                break;
        }
    }
}
