/*
 * Copies views from the activity's layout into the activity's fields, and clears them again. bind
 * looks up each required view by its id and casts it to the field's type. unbind sets the same
 * five fields back to null.
 */
package com.mi.dlabs.vr.thor.app;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.mi.dlabs.vr.thor.R;

public class AppSpecialTopicActivity$$ViewBinder<T extends AppSpecialTopicActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.scroll_view, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.background_iv, "field 'mBackgroundIv'");
    target.mBackgroundIv = finder.castView(view, R.id.background_iv, "field 'mBackgroundIv'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
    // The empty-area field is declared as a plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.empty_container, "field 'mEmptyArea'");
    target.mEmptyArea = view;
  }

  @Override public void unbind(T target) {
    target.mScrollView = null;
    target.mTitleBar = null;
    target.mBackgroundIv = null;
    target.mListView = null;
    target.mEmptyArea = null;
  }
}
