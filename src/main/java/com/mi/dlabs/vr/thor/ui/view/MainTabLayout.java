/*
 * Abstract RelativeLayout base for main-tab sections. Every constructor chains to the
 * four-argument form, which stores a statistics name looked up from the runtime class's simple
 * name. Subclasses fill themselves from section data in bindViews.
 */
package com.mi.dlabs.vr.thor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.mi.dlabs.vr.commonbiz.api.model.content.VRMainListContent;
import com.mi.dlabs.vr.commonbiz.statistic.VRStatHelper;

public abstract class MainTabLayout extends RelativeLayout {

    /**
     * Used by subclasses as the source name when routing and as the prefix of content statistics
     * names.
     */
    protected String className;

    public MainTabLayout(Context context) {
        this(context, null);
    }

    public MainTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MainTabLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // getClass() returns the runtime subclass, so each subclass gets its own statistics name.
        className = VRStatHelper.getHelper().getStatName(getClass().getSimpleName());
    }

    public abstract void bindViews(VRMainListContent data);
}
