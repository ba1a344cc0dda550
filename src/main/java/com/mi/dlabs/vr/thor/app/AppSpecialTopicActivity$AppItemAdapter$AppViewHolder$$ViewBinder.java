/*
 * Fills the fields of one list row holder from its inflated item view, and nulls them again on
 * unbind. bind looks up each required view by id and casts it to its field type, with the divider
 * kept as a plain View. The holder's constructor reads the divider's background right after this
 * binding, so that order matters.
 */
package com.mi.dlabs.vr.thor.app;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.mi.dlabs.vr.thor.R;

public class AppSpecialTopicActivity$AppItemAdapter$AppViewHolder$$ViewBinder<T extends AppSpecialTopicActivity.AppItemAdapter.AppViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the field, when an id is absent from the row layout, so all
    // seven ids must exist there.
    view = finder.findRequiredView(source, R.id.top_divider, "field 'topDivider'");
    target.topDivider = view;
    view = finder.findRequiredView(source, R.id.app_thumbnail_iv, "field 'appThumbnailIv'");
    target.appThumbnailIv = finder.castView(view, R.id.app_thumbnail_iv, "field 'appThumbnailIv'");
    view = finder.findRequiredView(source, R.id.app_title_tv, "field 'appTitleTv'");
    target.appTitleTv = finder.castView(view, R.id.app_title_tv, "field 'appTitleTv'");
    view = finder.findRequiredView(source, R.id.app_description_tv, "field 'appDescriptionTv'");
    target.appDescriptionTv = finder.castView(view, R.id.app_description_tv, "field 'appDescriptionTv'");
    view = finder.findRequiredView(source, R.id.app_price_tv, "field 'appPriceTv'");
    target.appPriceTv = finder.castView(view, R.id.app_price_tv, "field 'appPriceTv'");
    view = finder.findRequiredView(source, R.id.app_rating_bar, "field 'appRatingBar'");
    target.appRatingBar = finder.castView(view, R.id.app_rating_bar, "field 'appRatingBar'");
    view = finder.findRequiredView(source, R.id.app_sales_label, "field 'appSalesLabel'");
    target.appSalesLabel = finder.castView(view, R.id.app_sales_label, "field 'appSalesLabel'");
  }

  /**
   * Nulls the same seven fields that bind set, dropping the holder's references to the row's
   * views.
   */
  @Override public void unbind(T target) {
    target.topDivider = null;
    target.appThumbnailIv = null;
    target.appTitleTv = null;
    target.appDescriptionTv = null;
    target.appPriceTv = null;
    target.appRatingBar = null;
    target.appSalesLabel = null;
  }
}
