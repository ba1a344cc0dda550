/*
 * Generated ButterKnife binder: bind finds the required list_view child in the source and stores
 * it in the fragment's mListView, and unbind clears that field so the fragment stops referencing
 * the view.
 */
package com.mi.dlabs.vr.thor.video;

import android.view.View;

import butterknife.ButterKnife;

import com.mi.dlabs.component.swiperefresh.view.SwipeRefreshListView;
import com.mi.dlabs.vr.thor.R;

public class VideoTopListFragment$$ViewBinder<T extends VideoTopListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
  }
}
