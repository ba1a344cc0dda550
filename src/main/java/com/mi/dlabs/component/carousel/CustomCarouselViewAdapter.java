/*
 * Base pager adapter that detaches each destroyed page and keeps it in a first-in, first-out
 * queue, which instantiateItem takes from.
 */
package com.mi.dlabs.component.carousel;

import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

public abstract class CustomCarouselViewAdapter extends CarouselViewAdapter {
    private LinkedList<View> recycledViews = new LinkedList<>();

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Pages are queued in the order they leave the pager, and instantiateItem removes from the
        // front.
        recycledViews.add(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View recycledView = null;
        if (!recycledViews.isEmpty()) {
            recycledView = recycledViews.removeFirst();
        }

        return null;
    }

//---------------------
// constructors
//---------------------
    protected CustomCarouselViewAdapter() {
        // With a null list and count 0, the inherited getCount skips the empty check and reports
        // Integer.MAX_VALUE.
        super(null, 0);
    }
}
