/*
 * Makes header and footer positions fill a whole grid row while every other item takes one span,
 * asking the grid view's adapter and layout manager on each call.
 */
package com.mi.dlabs.component.swiperefresh.view;

import android.support.v7.widget.GridLayoutManager;

final class HeaderFooterSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private SwipeRefreshGridView gridView;

    HeaderFooterSpanSizeLookup(SwipeRefreshGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public final int getSpanSize(int position) {
        return gridView.adapter.isHeaderView(position) ? gridView.layoutManager.getSpanCount() :
                gridView.adapter.isFooterView(position) ? gridView.layoutManager.getSpanCount() : 1;
    }
}
