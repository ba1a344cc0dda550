/*
 * Fills the five view fields of one video row holder from the row's inflated view and clears them
 * again. bind finds each required view by id, failing with the quoted field name if it is missing,
 * and casts it to the field's type. unbind nulls the same fields.
 */
package com.mi.dlabs.vr.thor.video;

import android.view.View;

import butterknife.ButterKnife;

import com.mi.dlabs.vr.thor.R;

public class VideoSpecialTopicActivity$VideoItemAdapter$VideoViewHolder$$ViewBinder<T extends com.mi.dlabs.vr.thor.video.VideoSpecialTopicActivity.VideoItemAdapter.VideoViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // topDivider is a plain View and is assigned directly; the other four fields are cast, one to
    // an ImageView and three to text views.
    view = finder.findRequiredView(source, R.id.top_divider, "field 'topDivider'");
    target.topDivider = view;
    view = finder.findRequiredView(source, R.id.video_thumbnail_iv, "field 'videoThumbnailIv'");
    target.videoThumbnailIv = finder.castView(view, R.id.video_thumbnail_iv, "field 'videoThumbnailIv'");
    view = finder.findRequiredView(source, R.id.video_title_tv, "field 'videoTitleTv'");
    target.videoTitleTv = finder.castView(view, R.id.video_title_tv, "field 'videoTitleTv'");
    view = finder.findRequiredView(source, R.id.video_description_tv, "field 'videoDescriptionTv'");
    target.videoDescriptionTv = finder.castView(view, R.id.video_description_tv, "field 'videoDescriptionTv'");
    view = finder.findRequiredView(source, R.id.video_type_tv, "field 'videoTypeTv'");
    target.videoTypeTv = finder.castView(view, R.id.video_type_tv, "field 'videoTypeTv'");
  }

  @Override public void unbind(T target) {
    target.topDivider = null;
    target.videoThumbnailIv = null;
    target.videoTitleTv = null;
    target.videoDescriptionTv = null;
    target.videoTypeTv = null;
  }
}
