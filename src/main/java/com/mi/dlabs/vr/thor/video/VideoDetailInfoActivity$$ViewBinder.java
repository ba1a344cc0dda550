/*
 * Binds 21 views of the detail screen to the target activity's fields by resource id, and clears
 * them again. bind must run before the activity reads any of these fields. unbind nulls exactly
 * the fields bind set, so afterwards the target no longer holds its views.
 */
package com.mi.dlabs.vr.thor.video;

import android.view.View;

import butterknife.ButterKnife;

import com.mi.dlabs.vr.thor.R;

/**
 * Binds the views of video_detail_info_activity to the activity's @Bind fields, as ButterKnife's
 * generated binder would.
 */
public class VideoDetailInfoActivity$$ViewBinder<T extends VideoDetailInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps: find the view in source by id, then cast it to the field's type.
   * Both are the required kind, so a missing id or a view of the wrong class makes bind fail
   * instead of leaving a field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; it only carries each found view to the cast on the
    // next line.
    View view;
    // The last argument only names the field in the failure message when the id is missing.
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    // The type to cast to comes from the target's field, so changing a field's declared class
    // changes what the layout view must be.
    view = finder.findRequiredView(source, R.id.scrollView, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.scrollView, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.source_avatar, "field 'mSourceAvatar'");
    target.mSourceAvatar = finder.castView(view, R.id.source_avatar, "field 'mSourceAvatar'");
    view = finder.findRequiredView(source, R.id.source_sub_title, "field 'mSourceSubtitleTv'");
    target.mSourceSubtitleTv = finder.castView(view, R.id.source_sub_title, "field 'mSourceSubtitleTv'");
    view = finder.findRequiredView(source, R.id.source_area, "field 'mSourceArea'");
    target.mSourceArea = finder.castView(view, R.id.source_area, "field 'mSourceArea'");
    view = finder.findRequiredView(source, R.id.video_thumbnail_iv, "field 'mThumbnailIv'");
    target.mThumbnailIv = finder.castView(view, R.id.video_thumbnail_iv, "field 'mThumbnailIv'");
    view = finder.findRequiredView(source, R.id.video_thumbnail_area, "field 'mVideoThumbnailArea'");
    target.mVideoThumbnailArea = finder.castView(view, R.id.video_thumbnail_area, "field 'mVideoThumbnailArea'");
    view = finder.findRequiredView(source, R.id.video_name_tv, "field 'mVideoNameTv'");
    target.mVideoNameTv = finder.castView(view, R.id.video_name_tv, "field 'mVideoNameTv'");
    view = finder.findRequiredView(source, R.id.duration, "field 'mDurationTv'");
    target.mDurationTv = finder.castView(view, R.id.duration, "field 'mDurationTv'");
    view = finder.findRequiredView(source, R.id.size, "field 'mSizeTv'");
    target.mSizeTv = finder.castView(view, R.id.size, "field 'mSizeTv'");
    view = finder.findRequiredView(source, R.id.play_count, "field 'mPlayCountTv'");
    target.mPlayCountTv = finder.castView(view, R.id.play_count, "field 'mPlayCountTv'");
    // videoType is the one field without the m prefix, and its description string keeps that name
    // as it stands.
    view = finder.findRequiredView(source, R.id.video_type, "field 'videoType'");
    target.videoType = finder.castView(view, R.id.video_type, "field 'videoType'");
    view = finder.findRequiredView(source, R.id.play_count_divider, "field 'mPlayCountDivider'");
    target.mPlayCountDivider = finder.castView(view, R.id.play_count_divider, "field 'mPlayCountDivider'");
    view = finder.findRequiredView(source, R.id.size_divider, "field 'mSizeDivider'");
    target.mSizeDivider = finder.castView(view, R.id.size_divider, "field 'mSizeDivider'");
    view = finder.findRequiredView(source, R.id.description, "field 'mDescriptionTv'");
    target.mDescriptionTv = finder.castView(view, R.id.description, "field 'mDescriptionTv'");
    view = finder.findRequiredView(source, R.id.extend_btn, "field 'mExtendBtn'");
    target.mExtendBtn = finder.castView(view, R.id.extend_btn, "field 'mExtendBtn'");
    view = finder.findRequiredView(source, R.id.below_play_btn_line, "field 'mBelowPlayBtnLine'");
    target.mBelowPlayBtnLine = finder.castView(view, R.id.below_play_btn_line, "field 'mBelowPlayBtnLine'");
    view = finder.findRequiredView(source, R.id.video_recommend_title, "field 'mRecommendTitleTv'");
    target.mRecommendTitleTv = finder.castView(view, R.id.video_recommend_title, "field 'mRecommendTitleTv'");
    view = finder.findRequiredView(source, R.id.recommend_content_area, "field 'mRecommendContentArea'");
    target.mRecommendContentArea = finder.castView(view, R.id.recommend_content_area, "field 'mRecommendContentArea'");
    view = finder.findRequiredView(source, R.id.download_btn, "field 'mDownloadBtn'");
    target.mDownloadBtn = finder.castView(view, R.id.download_btn, "field 'mDownloadBtn'");
    view = finder.findRequiredView(source, R.id.play_btn, "field 'mPlayBtn'");
    target.mPlayBtn = finder.castView(view, R.id.play_btn, "field 'mPlayBtn'");
  }

  /**
   * Nulls the same 21 fields in the same order as bind; call it when the views go away so the
   * activity does not keep them.
   */
  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.mScrollView = null;
    target.mSourceAvatar = null;
    target.mSourceSubtitleTv = null;
    target.mSourceArea = null;
    target.mThumbnailIv = null;
    target.mVideoThumbnailArea = null;
    target.mVideoNameTv = null;
    target.mDurationTv = null;
    target.mSizeTv = null;
    target.mPlayCountTv = null;
    target.videoType = null;
    target.mPlayCountDivider = null;
    target.mSizeDivider = null;
    target.mDescriptionTv = null;
    target.mExtendBtn = null;
    target.mBelowPlayBtnLine = null;
    target.mRecommendTitleTv = null;
    target.mRecommendContentArea = null;
    target.mDownloadBtn = null;
    target.mPlayBtn = null;
  }
}
