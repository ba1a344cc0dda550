/*
 * Fills an AppViewHolder's five row views from the inflated item view, looking each up by resource
 * id and casting it to its field's type. The holder's constructor calls this through
 * ButterKnife.bind, so the fields are ready before onBindViewHolder uses them. A missing id fails
 * at bind time, and the message names the field.
 */
package com.mi.dlabs.vr.thor.app;

import android.view.View;

import butterknife.ButterKnife;

import com.mi.dlabs.vr.thor.R;

public class AppDownloadListActivity$AppViewHolder$$ViewBinder<T extends AppDownloadListActivity.AppViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The row layout must contain all five ids, including the progress button, or binding the
    // holder fails.
    view = finder.findRequiredView(source, R.id.thumbnail_iv, "field 'mThumbnailIv'");
    target.mThumbnailIv = finder.castView(view, R.id.thumbnail_iv, "field 'mThumbnailIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.title_tv, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.description_tv, "field 'mDescriptionTv'");
    target.mDescriptionTv = finder.castView(view, R.id.description_tv, "field 'mDescriptionTv'");
    view = finder.findRequiredView(source, R.id.rating_bar, "field 'mRatingBar'");
    target.mRatingBar = finder.castView(view, R.id.rating_bar, "field 'mRatingBar'");
    view = finder.findRequiredView(source, R.id.download_btn, "field 'mDownloadBtn'");
    target.mDownloadBtn = finder.castView(view, R.id.download_btn, "field 'mDownloadBtn'");
  }

  /**
   * Reverses bind field by field, leaving the holder with no view references.
   */
  @Override public void unbind(T target) {
    target.mThumbnailIv = null;
    target.mTitleTv = null;
    target.mDescriptionTv = null;
    target.mRatingBar = null;
    target.mDownloadBtn = null;
  }
}
