/*
 * Copies view references from the inflated layout into the fields of an AppDetailInfoActivity or a
 * subclass of it, and clears them again later. bind searches the given source through the Finder
 * for each id and casts the view it finds to the type of the field it fills. unbind later sets the
 * same fields to null in the same order. The two methods must be kept in step: a field added to
 * bind but not to unbind keeps its view after unbinding. The quoted strings only label errors and
 * play no part in the lookup.
 */
package com.mi.dlabs.vr.thor.app;

import android.view.View;

import butterknife.ButterKnife;

import com.mi.dlabs.vr.thor.R;

/**
 * Binds the @Bind fields of AppDetailInfoActivity, as ButterKnife's processor would generate it;
 * findRequiredView fails if an id is missing from the inflated layout.
 */
public class AppDetailInfoActivity$$ViewBinder<T extends AppDetailInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is assigned once here, so code in the activity that reads these fields has to run
   * after bind.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single scratch variable is reused for every lookup, and each pair of lines reads it right
    // after setting it, so nothing carries over between ids.
    View view;
    // Every field here is required, so none can be optional. If a lookup fails, the error
    // propagates out of bind: fields set earlier in this list stay set, and every later field
    // stays unassigned.
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    // castView's type comes from the field being assigned, so changing a field's declared type
    // needs no edit here. The view behind the id must still be of that type, or the cast fails
    // with an error naming the quoted field.
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.background_iv, "field 'backgroundIv'");
    target.backgroundIv = finder.castView(view, R.id.background_iv, "field 'backgroundIv'");
    view = finder.findRequiredView(source, R.id.control_view, "field 'controlView'");
    target.controlView = finder.castView(view, R.id.control_view, "field 'controlView'");
    view = finder.findRequiredView(source, R.id.player_area, "field 'playerArea'");
    target.playerArea = finder.castView(view, R.id.player_area, "field 'playerArea'");
    view = finder.findRequiredView(source, R.id.player_view, "field 'playerView'");
    target.playerView = finder.castView(view, R.id.player_view, "field 'playerView'");
    // Ids and field names do not always match: app_info fills appInfoArea, load_failed_area fills
    // failedArea, and total_rating_area fills ratingArea. To trace a field to the layout, search
    // by the id.
    view = finder.findRequiredView(source, R.id.app_info, "field 'appInfoArea'");
    target.appInfoArea = finder.castView(view, R.id.app_info, "field 'appInfoArea'");
    view = finder.findRequiredView(source, R.id.download_btn, "field 'downloadBtn'");
    target.downloadBtn = finder.castView(view, R.id.download_btn, "field 'downloadBtn'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.sales_tv, "field 'salesTv'");
    target.salesTv = finder.castView(view, R.id.sales_tv, "field 'salesTv'");
    view = finder.findRequiredView(source, R.id.type_tv, "field 'typeTv'");
    target.typeTv = finder.castView(view, R.id.type_tv, "field 'typeTv'");
    // The field subTitleTv has a capital T that the id subtitle_tv lacks.
    view = finder.findRequiredView(source, R.id.subtitle_tv, "field 'subTitleTv'");
    target.subTitleTv = finder.castView(view, R.id.subtitle_tv, "field 'subTitleTv'");
    view = finder.findRequiredView(source, R.id.load_failed_area, "field 'failedArea'");
    target.failedArea = finder.castView(view, R.id.load_failed_area, "field 'failedArea'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.rating_bar, "field 'ratingBar'");
    target.ratingBar = finder.castView(view, R.id.rating_bar, "field 'ratingBar'");
    view = finder.findRequiredView(source, R.id.total_rating_tv, "field 'totalRatingTv'");
    target.totalRatingTv = finder.castView(view, R.id.total_rating_tv, "field 'totalRatingTv'");
    // The five rating progress bars pair ids and fields by the same digit, from
    // rating_1_progressbar with ratingProgressBar1 through rating_5_progressbar with
    // ratingProgressBar5. If the bars share a view type, swapping two ids would not fail and would
    // silently swap which bar each field drives.
    view = finder.findRequiredView(source, R.id.rating_1_progressbar, "field 'ratingProgressBar1'");
    target.ratingProgressBar1 = finder.castView(view, R.id.rating_1_progressbar, "field 'ratingProgressBar1'");
    view = finder.findRequiredView(source, R.id.rating_2_progressbar, "field 'ratingProgressBar2'");
    target.ratingProgressBar2 = finder.castView(view, R.id.rating_2_progressbar, "field 'ratingProgressBar2'");
    view = finder.findRequiredView(source, R.id.rating_3_progressbar, "field 'ratingProgressBar3'");
    target.ratingProgressBar3 = finder.castView(view, R.id.rating_3_progressbar, "field 'ratingProgressBar3'");
    view = finder.findRequiredView(source, R.id.rating_4_progressbar, "field 'ratingProgressBar4'");
    target.ratingProgressBar4 = finder.castView(view, R.id.rating_4_progressbar, "field 'ratingProgressBar4'");
    view = finder.findRequiredView(source, R.id.rating_5_progressbar, "field 'ratingProgressBar5'");
    target.ratingProgressBar5 = finder.castView(view, R.id.rating_5_progressbar, "field 'ratingProgressBar5'");
    view = finder.findRequiredView(source, R.id.screen_shot_list_view, "field 'screenShotListView'");
    target.screenShotListView = finder.castView(view, R.id.screen_shot_list_view, "field 'screenShotListView'");
    view = finder.findRequiredView(source, R.id.changelog_area, "field 'changelogArea'");
    target.changelogArea = finder.castView(view, R.id.changelog_area, "field 'changelogArea'");
    view = finder.findRequiredView(source, R.id.changelog_tv, "field 'changelogTv'");
    target.changelogTv = finder.castView(view, R.id.changelog_tv, "field 'changelogTv'");
    view = finder.findRequiredView(source, R.id.detail_info_area, "field 'detailInfoArea'");
    target.detailInfoArea = finder.castView(view, R.id.detail_info_area, "field 'detailInfoArea'");
    view = finder.findRequiredView(source, R.id.comment_area, "field 'commentArea'");
    target.commentArea = finder.castView(view, R.id.comment_area, "field 'commentArea'");
    // app_description fills appDescriptionArea, and app_description_tv, bound further down, fills
    // appDescriptionTv. The two ids differ only by their suffix, so keep them apart when editing.
    view = finder.findRequiredView(source, R.id.app_description, "field 'appDescriptionArea'");
    target.appDescriptionArea = finder.castView(view, R.id.app_description, "field 'appDescriptionArea'");
    view = finder.findRequiredView(source, R.id.app_size_tv, "field 'appSizeTv'");
    target.appSizeTv = finder.castView(view, R.id.app_size_tv, "field 'appSizeTv'");
    view = finder.findRequiredView(source, R.id.app_category_tv, "field 'appCategoryTv'");
    target.appCategoryTv = finder.castView(view, R.id.app_category_tv, "field 'appCategoryTv'");
    view = finder.findRequiredView(source, R.id.app_author_tv, "field 'appAuthorTv'");
    target.appAuthorTv = finder.castView(view, R.id.app_author_tv, "field 'appAuthorTv'");
    view = finder.findRequiredView(source, R.id.app_updatetime_tv, "field 'appUpdatetimeTv'");
    target.appUpdatetimeTv = finder.castView(view, R.id.app_updatetime_tv, "field 'appUpdatetimeTv'");
    view = finder.findRequiredView(source, R.id.app_version_tv, "field 'appVersionTv'");
    target.appVersionTv = finder.castView(view, R.id.app_version_tv, "field 'appVersionTv'");
    // comment_empty_tv (commentEmptyTv) and empty_comment_area (emptyCommentArea) are different
    // ids whose words come in reversed order.
    view = finder.findRequiredView(source, R.id.comment_empty_tv, "field 'commentEmptyTv'");
    target.commentEmptyTv = finder.castView(view, R.id.comment_empty_tv, "field 'commentEmptyTv'");
    view = finder.findRequiredView(source, R.id.total_rating_area, "field 'ratingArea'");
    target.ratingArea = finder.castView(view, R.id.total_rating_area, "field 'ratingArea'");
    view = finder.findRequiredView(source, R.id.app_description_tv, "field 'appDescriptionTv'");
    target.appDescriptionTv = finder.castView(view, R.id.app_description_tv, "field 'appDescriptionTv'");
    view = finder.findRequiredView(source, R.id.extend_btn, "field 'extendBtn'");
    target.extendBtn = finder.castView(view, R.id.extend_btn, "field 'extendBtn'");
    view = finder.findRequiredView(source, R.id.app_unsupported_area, "field 'appUnsupportedArea'");
    target.appUnsupportedArea = finder.castView(view, R.id.app_unsupported_area, "field 'appUnsupportedArea'");
    view = finder.findRequiredView(source, R.id.app_unsupported_show_detail_tv, "field 'appUnsupportedShowDetailTv'");
    target.appUnsupportedShowDetailTv = finder.castView(view, R.id.app_unsupported_show_detail_tv, "field 'appUnsupportedShowDetailTv'");
    view = finder.findRequiredView(source, R.id.app_need_pay_area, "field 'appNeedPayArea'");
    target.appNeedPayArea = finder.castView(view, R.id.app_need_pay_area, "field 'appNeedPayArea'");
    view = finder.findRequiredView(source, R.id.comment_title_area, "field 'commentTitleArea'");
    target.commentTitleArea = finder.castView(view, R.id.comment_title_area, "field 'commentTitleArea'");
    view = finder.findRequiredView(source, R.id.show_all_comment_area, "field 'showAllCommentArea'");
    target.showAllCommentArea = finder.castView(view, R.id.show_all_comment_area, "field 'showAllCommentArea'");
    view = finder.findRequiredView(source, R.id.comment_number_tv, "field 'commentNumberTv'");
    target.commentNumberTv = finder.castView(view, R.id.comment_number_tv, "field 'commentNumberTv'");
    view = finder.findRequiredView(source, R.id.comment_content_area, "field 'commentContentArea'");
    target.commentContentArea = finder.castView(view, R.id.comment_content_area, "field 'commentContentArea'");
    // The name of composeComment carries no type suffix, so its view type is visible only in the
    // field declaration.
    view = finder.findRequiredView(source, R.id.compose_comment, "field 'composeComment'");
    target.composeComment = finder.castView(view, R.id.compose_comment, "field 'composeComment'");
    view = finder.findRequiredView(source, R.id.empty_comment_area, "field 'emptyCommentArea'");
    target.emptyCommentArea = finder.castView(view, R.id.empty_comment_area, "field 'emptyCommentArea'");
    view = finder.findRequiredView(source, R.id.show_all_changelog_area, "field 'showAllChangelogArea'");
    target.showAllChangelogArea = finder.castView(view, R.id.show_all_changelog_area, "field 'showAllChangelogArea'");
    // This is the last lookup, so a failure here leaves only this one field unset.
    view = finder.findRequiredView(source, R.id.changelog_text_area, "field 'changelogTextArea'");
    target.changelogTextArea = finder.castView(view, R.id.changelog_text_area, "field 'changelogTextArea'");
  }

  /**
   * Only the target's fields change here; the views themselves are untouched, and the target
   * simply stops holding them.
   */
  @Override
  public void unbind(T target) {
    // Clears the same fields that bind assigns, in the same order, so comparing the two lists line
    // by line shows any entry missing from either.
    target.titleBar = null;
    target.backgroundIv = null;
    target.controlView = null;
    target.playerArea = null;
    target.playerView = null;
    target.appInfoArea = null;
    target.downloadBtn = null;
    target.titleTv = null;
    target.salesTv = null;
    target.typeTv = null;
    target.subTitleTv = null;
    target.failedArea = null;
    target.scrollView = null;
    target.ratingBar = null;
    target.totalRatingTv = null;
    target.ratingProgressBar1 = null;
    target.ratingProgressBar2 = null;
    target.ratingProgressBar3 = null;
    target.ratingProgressBar4 = null;
    target.ratingProgressBar5 = null;
    target.screenShotListView = null;
    target.changelogArea = null;
    target.changelogTv = null;
    target.detailInfoArea = null;
    target.commentArea = null;
    target.appDescriptionArea = null;
    target.appSizeTv = null;
    target.appCategoryTv = null;
    target.appAuthorTv = null;
    target.appUpdatetimeTv = null;
    target.appVersionTv = null;
    target.commentEmptyTv = null;
    target.ratingArea = null;
    target.appDescriptionTv = null;
    target.extendBtn = null;
    target.appUnsupportedArea = null;
    target.appUnsupportedShowDetailTv = null;
    target.appNeedPayArea = null;
    target.commentTitleArea = null;
    target.showAllCommentArea = null;
    target.commentNumberTv = null;
    target.commentContentArea = null;
    target.composeComment = null;
    target.emptyCommentArea = null;
    target.showAllChangelogArea = null;
    // After this, any read of these fields before the next bind gets null, so code that can run
    // after unbinding must allow for that.
    target.changelogTextArea = null;
  }
}
