/*
 * Abstract screen base that shows a style B title bar above a swipe-refresh grid, with the status
 * bar colored to match the title bar. onCreate sets the layout, binds the two views, then calls
 * the subclass hooks in a fixed order: read the Intent, build the views, load data.
 */
package com.mi.dlabs.vr.vrbiz.ui.baseactivity;

import android.content.Intent;
import android.os.Bundle;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.component.swiperefresh.view.SwipeRefreshGridView;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseActivity;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleB;

public abstract class BaseTitleBarStyleBAndSwipeRefreshGridViewActivity extends BaseActivity {
    protected TitleBarStyleB       mTitleBar;
    protected SwipeRefreshGridView mGridView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        CommonUtils.setStatusBarColor(this, R.color.title_bar_style_b_bg, false);
        setContentViewFitsSystemWindows(R.layout.title_bar_style_b_and_swipe_refresh_grid_view_activity);
        // Views are bound before the hooks run, so subclasses can use mTitleBar and mGridView in
        // initViews and loadData.
        initInternalViews();
        initVariables(getIntent());
        initViews(savedInstanceState);
        loadData();
    }

    public TitleBarStyleB getTitleBar() {
        return this.mTitleBar;
    }

    public SwipeRefreshGridView getGridView() {
        return this.mGridView;
    }

    /**
     * Final so the id lookup cannot be skipped; both ids must exist in the layout or the fields
     * end up null.
     */
    protected final void initInternalViews()
    {
        mTitleBar = (TitleBarStyleB) findViewById(R.id.titlebar);
        mGridView = (SwipeRefreshGridView) findViewById(R.id.swipe_refresh_grid_view);
    }


    /**
     * Called before initViews, so it should only read the Intent, not touch views that initViews
     * sets up.
     */
    protected abstract void initVariables(Intent intent);

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void loadData();

}
