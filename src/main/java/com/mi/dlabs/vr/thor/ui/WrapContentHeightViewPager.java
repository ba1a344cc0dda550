/*
 * A ViewPager that measures its pages first, when its height isn't exact, and then fixes its own
 * height to the tallest.
 */
package com.mi.dlabs.vr.thor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mi.dlabs.vr.vrbiz.ui.view.CustomViewPager;

/**
 * A pager whose height, when wrap_content, is that of its tallest page.
 */
public class WrapContentHeightViewPager extends CustomViewPager {

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact height, such as a fixed size, is kept and measured as usual.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Size 0 with UNSPECIFIED lets each page report its full height; pages of 120 and
                // 300 px give 300.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
