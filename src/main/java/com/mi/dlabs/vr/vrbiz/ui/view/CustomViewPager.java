/*
 * ViewPager whose paging by touch can be switched off, in which case it neither intercepts nor
 * consumes touch events.
 */
package com.mi.dlabs.vr.vrbiz.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager
{
    private boolean scrollEnabled = true;


    public CustomViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * The parameter is the inverse of the stored flag: passing true turns paging off.
     */
    public final void  disableScroll(boolean disabled) {
        this.scrollEnabled = !disabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // Returning false here and in onTouchEvent lets touches go on to child views while paging
        // is off.
        return this.scrollEnabled ? super.onInterceptTouchEvent(event) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return !this.scrollEnabled ? false : super.onTouchEvent(event);
    }

}
