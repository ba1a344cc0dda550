/*
 * Butter Knife binder for BaseMainFragment. bind finds the list view and the title bar by id in
 * the inflated view and casts them into the fragment's fields. unbind clears both fields.
 * findRequiredView fails when an id is missing from the layout, and its message names the field.
 */
package com.mi.dlabs.vr.thor.main;

import android.view.View;

import butterknife.ButterKnife;

import com.mi.dlabs.component.swiperefresh.view.SwipeRefreshListView;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleC;

// Generated code from Butter Knife. Do not modify!
public class BaseMainFragment$$ViewBinder<T extends BaseMainFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_refresh_list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.swipe_refresh_list_view, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
  }

  /**
   * After unbind both fields are null, so code that runs later must check them before use.
   */
  @Override public void unbind(T target) {
    target.mListView = null;
    target.mTitleBar = null;
  }
}
