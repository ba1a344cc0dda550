/*
 * Fills the activity's two bound view fields from its inflated layout and clears them again. bind
 * must run before the activity touches those views, and unbind drops the references afterwards.
 */
package com.mi.dlabs.vr.thor.app;

import android.view.View;

import butterknife.ButterKnife;

import com.mi.dlabs.component.swiperefresh.view.SwipeRefreshListView;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleB;

public class AppChangeLogActivity$$ViewBinder<T extends AppChangeLogActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent under source, and the quoted text names the
    // field in that failure; castView then casts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.changelog_list, "field 'mChangelogList'");
    target.mChangelogList = finder.castView(view, R.id.changelog_list, "field 'mChangelogList'");
  }

  @Override
  public void unbind(T target) {
    target.mTitleBar = null;
    target.mChangelogList = null;
  }
}
