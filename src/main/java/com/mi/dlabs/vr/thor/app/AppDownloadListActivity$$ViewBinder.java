/*
 * Looks up the five views that AppDownloadListActivity binds with @Bind, each by its resource id,
 * and casts each one to its field's type. findRequiredView fails when an id is missing from the
 * layout, and its message names the field. unbind nulls the same five fields, so the activity
 * holds no view references after teardown.
 */
package com.mi.dlabs.vr.thor.app;

import android.view.View;

import butterknife.ButterKnife;

import com.mi.dlabs.vr.thor.R;

public class AppDownloadListActivity$$ViewBinder<T extends AppDownloadListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.scroll_view, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.top_thumbnail_iv, "field 'mThumbnailIv'");
    target.mThumbnailIv = finder.castView(view, R.id.top_thumbnail_iv, "field 'mThumbnailIv'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.top_list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.top_list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.empty_container, "field 'mEmptyView'");
    // mEmptyView is declared as a plain View, so it is assigned without a cast.
    target.mEmptyView = view;
  }

  @Override public void unbind(T target) {
    target.mScrollView = null;
    target.mThumbnailIv = null;
    target.mTitleBar = null;
    target.mListView = null;
    target.mEmptyView = null;
  }
}
