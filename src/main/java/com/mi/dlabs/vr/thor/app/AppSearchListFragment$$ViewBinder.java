/*
 * Wires the search fragment's list view and empty-text view to the views found by id in the given
 * source, and clears both fields when unbinding.
 */
package com.mi.dlabs.vr.thor.app;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mi.dlabs.component.swiperefresh.view.SwipeRefreshListView;
import com.mi.dlabs.vr.thor.R;

public class AppSearchListFragment$$ViewBinder<T extends AppSearchListFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // The quoted field name is the text ButterKnife reports if the required view is missing or
        // has the wrong type.
        view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
        target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
        view = finder.findRequiredView(source, R.id.empty_tv, "field 'emptyTv'");
        target.emptyTv = finder.castView(view, R.id.empty_tv, "field 'emptyTv'");
    }

    @Override
    public void unbind(T target) {
        // Nulling both fields keeps the fragment from holding views of a layout that has been torn
        // down.
        target.listView = null;
        target.emptyTv = null;
    }
}
