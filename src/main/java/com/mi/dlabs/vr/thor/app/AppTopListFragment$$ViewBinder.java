/*
 * Binds the fragment's mListView field to the view with id list_view, with findRequiredView
 * failing when that view is missing, and clears the field again on unbind.
 */
package com.mi.dlabs.vr.thor.app;

import android.view.View;

import butterknife.ButterKnife;

import com.mi.dlabs.component.swiperefresh.view.SwipeRefreshListView;
import com.mi.dlabs.vr.thor.R;

public class AppTopListFragment$$ViewBinder<T extends AppTopListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
  }
}
