/*
 * Fills the activity's five bound view fields from its inflated layout and clears them again. bind
 * looks each view up by id in the source, failing with the quoted field name in the message if the
 * id is absent, then casts it to the field's type. mEmptyArea is a plain View, so it is assigned
 * without a cast.
 */
package com.mi.dlabs.vr.thor.video;

import android.view.View;

import butterknife.ButterKnife;

import com.mi.dlabs.vr.thor.R;

public class VideoSpecialTopicActivity$$ViewBinder<T extends com.mi.dlabs.vr.thor.video.VideoSpecialTopicActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.scroll_view, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.background_iv, "field 'mBackgroundIv'");
    target.mBackgroundIv = finder.castView(view, R.id.background_iv, "field 'mBackgroundIv'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.empty_container, "field 'mEmptyArea'");
    target.mEmptyArea = view;
  }

  /**
   * Nulls exactly the fields set in bind so the activity no longer holds its views; a field added
   * to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.mScrollView = null;
    target.mTitleBar = null;
    target.mBackgroundIv = null;
    target.mListView = null;
    target.mEmptyArea = null;
  }
}
