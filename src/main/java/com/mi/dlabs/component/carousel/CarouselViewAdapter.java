/*
 * Feeds a ViewPager from a fixed list of views that repeat without end, mapping each position onto
 * the list modulo its size. Pages are reused rather than created: each view is moved into the
 * pager when asked for, and destroyItem leaves it attached.
 */
package com.mi.dlabs.component.carousel;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;

public class CarouselViewAdapter extends PagerAdapter {
    private int count;
    private List<View> views;

    public CarouselViewAdapter(List<View> patchViewList, int count) {
        this.views = patchViewList;
        this.count = count;
    }

    @Override
    public int getCount() {
        // An empty list reports 0; otherwise any count but 1 reports Integer.MAX_VALUE so the
        // pager can keep advancing.
        if (views != null && views.isEmpty()) {
            return 0;
        }
        if (count != 1) {
            return Integer.MAX_VALUE;
        }
        return 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Java's % keeps the sign of the dividend, so the correction below maps e.g. position -1
        // with 3 views to index 2.
        int modulePos = position % views.size();
        if (modulePos < 0) {
            modulePos += views.size();
        }
        final View view = views.get(modulePos);
        ViewParent vp = view.getParent();
        // A view can have only one parent, so it is detached from its current parent before being
        // added again.
        if (vp != null) {
            ViewGroup parent = (ViewGroup) vp;
            parent.removeView(view);
        }
        container.addView(view);
        return view;
    }
}
