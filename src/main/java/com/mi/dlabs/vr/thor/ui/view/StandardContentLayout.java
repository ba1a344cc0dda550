/*
 * Builds one section of a main tab's content list as a RelativeLayout. bindViews takes a
 * VRMainListContent, sorts its items by grid row and column, and then adds views one at a time.
 * First comes a leading divider, plus a title row when the section has a title. Then comes one
 * card per item, picked by contentType (app, video or default) and sized full or half width by
 * layout.w, and last an optional "more" footer. Each view after the first is placed relative to
 * preView, the view added just before it, and gets a fresh id from viewInitialID, so cards must be
 * added strictly in sorted order. Taps on cards and on the footer record statistics and route to
 * the item's or section's link.
 */
package com.mi.dlabs.vr.thor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppResItem;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRContentItem;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRMainListContent;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoResItem;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.router.VRRouter;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class StandardContentLayout extends MainTabLayout {
    private Context mContext;
    /**
     * Section last passed to bindViews. The click handlers and the statistics methods read its
     * name and moreLink when tapped, not when the views were built.
     */
    private VRMainListContent data;
    /**
     * The same list object as data.items after sortItems, or null when the section is null or
     * empty. The inflate helpers look up each item's neighbours in it by index.
     */
    private ArrayList<VRContentItem> dataList;
    /**
     * The last view added to the layout. Each new view anchors its BELOW, RIGHT_OF or ALIGN_*
     * rules to this view's id, so it must be updated after every addView.
     */
    private View preView;
    /**
     * Next id to hand out. It starts at 1 and is only ever incremented, never reset, so ids keep
     * growing across repeated bindViews calls on the same instance.
     */
    private int viewInitialID = 0x01;
    /**
     * Card width for full-width items: screen width minus one margin on each side. Example: a
     * width of 1080 px and a margin of 18 px give 1044.
     */
    private int fillParentWidth;
    /**
     * Width of a half card, leaving one margin between two cards. With the numbers above, (1044 -
     * 18) / 2 = 513, and left margin 18 + 513 + 18 + 513 + right margin 18 adds back to 1080.
     */
    private int halfWidth;
    private int horizontalMargin;
    /**
     * Tab position given by the owner. The statistics methods use 0, 1 and 2 to pick an event key
     * and record no keyed event for any other value.
     */
    private int mTabIndex;
    /**
     * Width-to-height ratio for thumbnails, and both constants hold the same value. A 1044 px wide
     * image is round(1044 / 1.778) = 587 px tall, and a 513 px one is round(288.5) = 289 px.
     */
    private static final float IMAGE_WIDTH_FILL_SCREEN_ASPECT_RATIOS = 1.778F;
    private static final float IMAGE_WIDTH_HALF_SCREEN_ASPECT_RATIOS = 1.778F;


    /**
     * Constructor for use from code, with no XML attributes.
     */
    public StandardContentLayout(Context context, int mTabIndex) {
        this(context, null, mTabIndex);
    }

    /**
     * Widths are computed once, here, from the screen width at construction time.
     */
    public StandardContentLayout(Context context, AttributeSet attrs, int mTabIndex) {
        super(context, attrs);
        mContext = context;
        this.mTabIndex = mTabIndex;
        initVariables();
    }


    /**
     * Replaces the section data, sorts it, then rebuilds the child views. Sorting must come first
     * because placement compares each item with its neighbours in list order.
     */
    @Override
    public void bindViews(VRMainListContent data) {
        this.data = data;
        sortItems();
        dynamicInflateViews(this, dataList);
    }

    /**
     * horizontalMargin is 6 dip converted to pixels. The two card widths derive from it and from
     * the screen width reported by AppContextHolder.
     */
    private void initVariables() {
        horizontalMargin = CommonUtils.contextDipToPx(mContext, 6);
        fillParentWidth = AppContextHolder.getScreenWidth() - horizontalMargin * 2;
        halfWidth = (fillParentWidth - horizontalMargin) / 2;
    }

    // Bubble sort by row (y), then by column (x)
    private void sortItems() {
        // Cleared first so that a null or empty section leaves dataList null, which
        // dynamicInflateViews treats as nothing to show.
        dataList = null;
        if (data != null && !data.isEmpty()) {
            // No copy is made: the swaps below reorder data.items itself. Items are swapped only
            // when strictly greater, so items with equal y and x keep their incoming order.
            dataList = data.items;
            for (int i = 0; i < dataList.size() - 1; i++) {
                for (int j = 0; j < dataList.size() - 1 - i; j++) {
                    VRContentItem tmpItem;
                    if (dataList.get(j).layout.y > dataList.get(j + 1).layout.y) {
                        tmpItem = dataList.get(j);
                        dataList.set(j, dataList.get(j + 1));
                        dataList.set(j + 1, tmpItem);
                    } else if (dataList.get(j).layout.y == dataList.get(j + 1).layout.y
                            && dataList.get(j).layout.x > dataList.get(j + 1).layout.x) {
                        tmpItem = dataList.get(j);
                        dataList.set(j, dataList.get(j + 1));
                        dataList.set(j + 1, tmpItem);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds root's children from the sorted list. Placement relies on preView being the
     * previous view, so the divider or title, the cards and the footer are added in that order.
     * The trace started here is ended on every return path.
     */
    private void dynamicInflateViews(RelativeLayout root, ArrayList<VRContentItem> dataList) {
        int traceId = Logger.startTrace("StandardContentLayout dynamicInflateVies");
        // With nothing to show, the section collapses to a full-width strip 0.33 dip tall and
        // returns without adding cards.
        if (dataList == null || dataList.isEmpty()) {
            setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtils.contextDipToPx(mContext, 0.33f)));
            Logger.endTrace(traceId);
            return;
        }

        // Children from a previous bind are dropped before the new ones are added.
        root.removeAllViews();
        // A titled section starts with an 8 dip block in divider_bg and a 50 dip title row below
        // it. An untitled one gets a 0.33 dip line with 10 dip side margins and 14 dip of space
        // below.
        if (data.hasTitle()) {
            CustomTextView dividerTV = new CustomTextView(mContext);
            RelativeLayout.LayoutParams dividerLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtils.contextDipToPx(mContext, 8));
            dividerTV.setBackgroundColor(mContext.getResources().getColor(R.color.divider_bg));
            root.addView(dividerTV, dividerLayoutParams);
            dividerTV.setId(viewInitialID++);
            preView = dividerTV;

            View titleView = View.inflate(mContext, R.layout.standard_content_layout_title, null);
            titleView.setId(viewInitialID++);
            CustomTextView titleTV = (CustomTextView) titleView.findViewById(R.id.content_title_tv);
            titleTV.setText(data.name);
            RelativeLayout.LayoutParams titleViewLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtils.contextDipToPx(mContext, 50));
            // Anchored under the divider, whose id was assigned just above.
            titleViewLayoutParams.addRule(RelativeLayout.BELOW, preView.getId());
            root.addView(titleView, titleViewLayoutParams);
            viewInitialID++;
            preView = titleView;
        } else {
            CustomTextView dividerTV = new CustomTextView(mContext);
            RelativeLayout.LayoutParams dividerLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtils.contextDipToPx(mContext, 0.33f));
            dividerLayoutParams.setMargins(CommonUtils.contextDipToPx(mContext, 10), 0,
                    CommonUtils.contextDipToPx(mContext, 10), CommonUtils.contextDipToPx(mContext, 14));
            dividerTV.setBackgroundColor(mContext.getResources().getColor(R.color.background_color));
            root.addView(dividerTV, dividerLayoutParams);
            dividerTV.setId(viewInitialID++);
            preView = dividerTV;
        }

        // Each item's view type depends on contentType. The helpers cast to the matching subclass,
        // so a type 7 item must be a VRAppResItem and a type 6 item a VRVideoResItem, or the cast
        // throws.
        for (int i = 0; i < dataList.size(); i++) {
            VRContentItem item = dataList.get(i);
            // A null entry ends the build early: later items and the more footer are not added.
            if (item == null) {
                Logger.endTrace(traceId);
                return;
            }
            if (item.contentType == 7) {
                inflateDynamicAppView(root, i);
            } else if (item.contentType == 6) {
                inflateDynamicVideoView(root, i);
            } else {
                inflateDynamicView(root, i);
            }
        }

        // The footer goes under the last card. Its click reads data at tap time, so it always uses
        // the section bound most recently.
        if (data.hasMore) {
            View hasMoreView = View.inflate(mContext, R.layout.standard_content_layout_has_more, null);
            CustomTextView hasMoreTV = ButterKnife.findById(hasMoreView, R.id.has_more_tv);
            hasMoreTV.setText(data.moreText);
            hasMoreView.setId(viewInitialID++);
            RelativeLayout.LayoutParams hasMoreViewLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            hasMoreViewLayoutParams.addRule(RelativeLayout.BELOW, preView.getId());
            root.addView(hasMoreView, hasMoreViewLayoutParams);
            preView = hasMoreView;
            hasMoreView.setOnClickListener((v) -> {
                recordMoreBtnCountEvent();
                VRRouter.getDefault().route(mContext, data.moreLink, this.className);
            });
        }

        Logger.endTrace(traceId);
    }

    /**
     * Adds one app card. An item wider than one grid column becomes a full-width card under
     * preView. Otherwise it becomes a half card whose placement depends on the previous item, as
     * chosen below.
     */
    private void inflateDynamicAppView(final RelativeLayout root, int index) {
        VRAppResItem appItem = (VRAppResItem) dataList.get(index);
        if (appItem == null) {
            return;
        }
        VRContentItem preItem = null, nextItem = null;
        if (index > 0) {
            preItem = dataList.get(index - 1);
        }
        if (index + 1 < dataList.size()) {
            nextItem = dataList.get(index + 1);
        }
        boolean isFullWidth = false;
        View view = null;
        RelativeLayout.LayoutParams layoutParams = null;
        if (appItem != null) {
            if (appItem.layout.w > 1) {
                view = View.inflate(mContext, R.layout.app_full_item, null);
                layoutParams = new RelativeLayout.LayoutParams(fillParentWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.BELOW, preView.getId());
                layoutParams.setMargins(horizontalMargin, 0, horizontalMargin, 0);
                isFullWidth = true;
                View topLine = view.findViewById(R.id.top_line);
                // The first card in the section has no top separator line.
                if (preItem == null && index == 0) {
                    topLine.setVisibility(View.GONE);
                }
                View bottomLine = view.findViewById(R.id.bottom_line);
                // The bottom separator is shown only when a half-width item follows, which closes
                // a full-width card before a row of half cards.
                if (nextItem != null && nextItem != null && nextItem.layout.w <= 1) {
                    bottomLine.setVisibility(View.VISIBLE);
                }
            } else {
                view = View.inflate(mContext, R.layout.app_half_item, null);
                layoutParams = new RelativeLayout.LayoutParams(halfWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Previous item was full width: start a new row at the left, 14 dip lower, to
                // leave space after the full card.
                if (preItem != null && preItem.layout.w > 1) {
                    layoutParams.setMargins(horizontalMargin,
                            CommonUtils.contextDipToPx(mContext, 14), 0, 0);
                    layoutParams.addRule(RelativeLayout.BELOW, preView.getId());
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                } else if (preItem != null && preItem.layout.y == appItem.layout.y) {
                    layoutParams.setMargins(horizontalMargin, 0, horizontalMargin, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, preView.getId());
                    layoutParams.addRule(RelativeLayout.ALIGN_TOP, preView.getId());
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, preView.getId());
                } else {
                    layoutParams.setMargins(horizontalMargin, 0, 0, 0);
                    layoutParams.addRule(RelativeLayout.BELOW, preView.getId());
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
            }
        }

        if (view == null || appItem == null) {
            return;
        }
        // The id must be set before the next item is placed, because that item anchors its rules
        // to this view through preView.
        view.setId(viewInitialID++);

        ImageView thumbNailIV = ButterKnife.findById(view, R.id.app_thumbnail_iv);
        CustomTextView titleTV = ButterKnife.findById(view, R.id.app_title_tv);
        CustomTextView priceTV = ButterKnife.findById(view, R.id.app_price_tv);
        RatingBar appRatingBar = ButterKnife.findById(view, R.id.app_rating_bar);
        CustomTextView appSalesLabel = ButterKnife.findById(view, R.id.app_sales_label);

        // Only full cards show the brief description. The thumbnail takes the card width and a
        // height from the aspect ratio.
        if (isFullWidth) {
            thumbNailIV.setLayoutParams(new RelativeLayout.LayoutParams(fillParentWidth,
                    Math.round(fillParentWidth / IMAGE_WIDTH_FILL_SCREEN_ASPECT_RATIOS)));
            CustomTextView descriptionTV = ButterKnife.findById(view, R.id.app_description_tv);
            descriptionTV.setText(appItem.brief);
        } else {
            thumbNailIV.setLayoutParams(new RelativeLayout.LayoutParams(halfWidth,
                    Math.round(halfWidth / IMAGE_WIDTH_HALF_SCREEN_ASPECT_RATIOS)));
        }
        CommonUtils.loadImageWithFade(mContext, appItem.thumbnailUrl, thumbNailIV);
        titleTV.setText(appItem.name);
        // On sale, the price text is built from the discount and full price, and a sales label is
        // built from the sale expiration. That falls back to 0 when sale is null.
        if (appItem.isForSale()) {
            priceTV.setText(com.mi.dlabs.vr.vrbiz.uri.CommonUtils.getPriceText(appItem.packageName, appItem.sale.discount, appItem.sale.full), TextView.BufferType.SPANNABLE);
            appSalesLabel.setVisibility(View.VISIBLE);
            appSalesLabel.setText(com.mi.dlabs.vr.vrbiz.uri.CommonUtils.getSalesLabel(appItem.sale != null ? appItem.sale.expiration : 0L));
        } else {
            // Not on sale: the regular price is passed with -1.0 as the second price, converted to
            // plain text, and the sales label is hidden.
            priceTV.setText(com.mi.dlabs.vr.vrbiz.uri.CommonUtils.getPriceText(appItem.packageName, appItem.price, -1.0).toString());
            appSalesLabel.setVisibility(View.GONE);
        }
        appRatingBar.setRating((float) appItem.rating);

        // Added only after all rules and content are set. preView then moves to this card for the
        // next item.
        root.addView(view, layoutParams);
        preView = view;
        // Only the thumbnail is clickable. A tap records this item's statistics and routes to its
        // link.
        thumbNailIV.setOnClickListener((v) -> {
            recordContentCountEvent(appItem);
            VRRouter.getDefault().route(mContext, appItem.link, this.className);
        });
    }

    /**
     * Same full/half placement rules as the app card, using video layouts. This card shows a video
     * type label instead of a price and rating.
     */
    private void inflateDynamicVideoView(final RelativeLayout root, int index) {
        VRVideoResItem videoItem = (VRVideoResItem) dataList.get(index);
        VRContentItem preItem = null, nextItem = null;
        if (index > 0) {
            preItem = dataList.get(index - 1);
        }
        if (index + 1 < dataList.size()) {
            nextItem = dataList.get(index + 1);
        }
        boolean isFullWidth = false;

        View view = null;
        RelativeLayout.LayoutParams layoutParams = null;
        if (videoItem != null) {
            if (videoItem.layout.w > 1) {
                view = View.inflate(mContext, R.layout.video_full_item, null);
                layoutParams = new RelativeLayout.LayoutParams(fillParentWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.BELOW, preView.getId());
                layoutParams.setMargins(horizontalMargin, 0, horizontalMargin, 0);
                isFullWidth = true;
                View topLine = view.findViewById(R.id.top_line);
                // The top and bottom lines are looked up by id and changed only when the inflated
                // layout contains them.
                if (topLine != null && index == 0) {
                    topLine.setVisibility(View.GONE);
                }
                View bottomLine = view.findViewById(R.id.bottom_line);
                if (bottomLine != null && nextItem != null && nextItem.layout.w <= 1) {
                    bottomLine.setVisibility(View.VISIBLE);
                }
            } else {
                view = View.inflate(mContext, R.layout.video_half_item, null);
                layoutParams = new RelativeLayout.LayoutParams(halfWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if (preItem != null && preItem.layout.w > 1) {
                    layoutParams.setMargins(horizontalMargin,
                            CommonUtils.contextDipToPx(mContext, 14), 0, 0);
                    layoutParams.addRule(RelativeLayout.BELOW, preView.getId());
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                } else if (preItem != null && preItem.layout.y == videoItem.layout.y) {
                    layoutParams.setMargins(horizontalMargin, 0, horizontalMargin, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, preView.getId());
                    layoutParams.addRule(RelativeLayout.ALIGN_TOP, preView.getId());
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, preView.getId());
                } else {
                    layoutParams.setMargins(horizontalMargin, 0, 0, 0);
                    layoutParams.addRule(RelativeLayout.BELOW, preView.getId());
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
            }
        }

        if (view == null || videoItem == null) {
            return;
        }
        // Same id rule as the app card: the next item anchors to this id.
        view.setId(viewInitialID++);

        ImageView thumbNailIV = ButterKnife.findById(view, R.id.video_thumbnail_iv);
        CustomTextView titleTV = ButterKnife.findById(view, R.id.video_title_tv);
        CustomTextView videoTypeLabel = ButterKnife.findById(view, R.id.video_type_tv);

        if (isFullWidth) {
            thumbNailIV.setLayoutParams(new RelativeLayout.LayoutParams(fillParentWidth,
                    Math.round(fillParentWidth / IMAGE_WIDTH_FILL_SCREEN_ASPECT_RATIOS)));
            CustomTextView descriptionTV = ButterKnife.findById(view, R.id.video_description_tv);
            descriptionTV.setText(videoItem.brief);
        } else {
            thumbNailIV.setLayoutParams(new RelativeLayout.LayoutParams(halfWidth,
                    Math.round(halfWidth / IMAGE_WIDTH_HALF_SCREEN_ASPECT_RATIOS)));
        }
        CommonUtils.loadImageWithFade(mContext, videoItem.thumbnailUrl, thumbNailIV);
        titleTV.setText(videoItem.name);
        // The label is the video_type_prefix string formatted with a label derived from the item's
        // view type and 3D type.
        videoTypeLabel.setText(getResources().getString(
                R.string.video_type_prefix, com.mi.dlabs.vr.vrbiz.uri.CommonUtils.getVideoTypeLabel(videoItem.viewType, videoItem.threeDType)));

        root.addView(view, layoutParams);
        preView = view;
        thumbNailIV.setOnClickListener((v) -> {
            recordContentCountEvent(videoItem);
            VRRouter.getDefault().route(mContext, videoItem.link, this.className);
        });

    }

    /**
     * Fallback card for every other contentType. It shows only a thumbnail and a title, placed by
     * the same full/half rules as the other cards.
     */
    private void inflateDynamicView(final RelativeLayout root, int index) {
        VRContentItem item = dataList.get(index);
        VRContentItem preItem = null, nextItem = null;
        if (index > 0) {
            preItem = dataList.get(index - 1);
        }
        if (index + 1 < dataList.size()) {
            nextItem = dataList.get(index + 1);
        }

        View view = null;
        RelativeLayout.LayoutParams layoutParams = null;
        boolean isFullWidth = false;
        if (item != null) {
            // A width of 2 or more grid columns counts as full width. Widths 0 and 1 both become
            // half cards.
            if (item.layout.w > 1) {
                isFullWidth = true;
                view = View.inflate(mContext, R.layout.default_full_item, null);
                layoutParams = new RelativeLayout.LayoutParams(fillParentWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(horizontalMargin, 0, horizontalMargin, 0);
                layoutParams.addRule(RelativeLayout.BELOW, preView.getId());
                View topLine = view.findViewById(R.id.top_line);
                if (topLine != null && index == 0) {
                    topLine.setVisibility(View.GONE);
                }
                View bottomLine = view.findViewById(R.id.bottom_line);
                if (bottomLine != null && nextItem != null && nextItem.layout.w <= 1) {
                    bottomLine.setVisibility(View.VISIBLE);
                }
            } else {
                view = View.inflate(mContext, R.layout.default_half_item, null);
                layoutParams = new RelativeLayout.LayoutParams(halfWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if (preItem != null && preItem.layout.w > 1) {
                    layoutParams.setMargins(horizontalMargin,
                            CommonUtils.contextDipToPx(mContext, 14), 0, 0);
                    layoutParams.addRule(RelativeLayout.BELOW, preView.getId());
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                } else if (preItem != null && preItem.layout.y == item.layout.y) {
                    layoutParams.setMargins(horizontalMargin, 0, horizontalMargin, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, preView.getId());
                    layoutParams.addRule(RelativeLayout.ALIGN_TOP, preView.getId());
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, preView.getId());
                } else {
                    layoutParams.setMargins(horizontalMargin, 0, 0, 0);
                    layoutParams.addRule(RelativeLayout.BELOW, preView.getId());
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
            }
        }

        if (view == null || item == null) {
            return;
        }
        view.setId(viewInitialID++);

        ImageView thumbNailIV = ButterKnife.findById(view, R.id.thumbnail_iv);
        CustomTextView titleTV = ButterKnife.findById(view, R.id.title_tv);
        if (isFullWidth) {
            thumbNailIV.setLayoutParams(new RelativeLayout.LayoutParams(fillParentWidth,
                    Math.round(fillParentWidth / IMAGE_WIDTH_FILL_SCREEN_ASPECT_RATIOS)));
        } else {
            thumbNailIV.setLayoutParams(new RelativeLayout.LayoutParams(halfWidth,
                    Math.round(halfWidth / IMAGE_WIDTH_HALF_SCREEN_ASPECT_RATIOS)));
        }
        CommonUtils.loadImageWithFade(mContext, item.thumbnailUrl, thumbNailIV);
        titleTV.setText(item.name);
        root.addView(view, layoutParams);
        preView = view;
        // Clicks are bound to the thumbnail only, as in the other card builders.
        thumbNailIV.setOnClickListener((v) -> {
            recordContentCountEvent(item);
            VRRouter.getDefault().route(mContext, item.link, this.className);
        });
    }

    /**
     * Records two statistics for a card tap. The first is a category stat keyed by className,
     * section name and item name joined with underscores; for example, class X, section Top and
     * item Foo give "X_Top_Foo". The second, for tabs 0 to 2 only, is a count event carrying just
     * the item name.
     */
    private void recordContentCountEvent(VRContentItem contentItem) {
        String contentName = className + "_" + data.name + "_" + contentItem.name;
        HashMap<String, String> stat = new HashMap<>();
        stat.put("ContentName", contentName);
        com.mi.dlabs.vr.vrbiz.uri.CommonUtils.reportCategoryStat(mTabIndex, stat);
        // A separate map, because the keyed event carries only the item name, not the combined
        // string.
        HashMap<String, String> countEvent = new HashMap<>();
        countEvent.put("ContentName", contentItem.name);
        switch (mTabIndex) {
            case 0:
                StatisticsHelper.recordEventWithParams("category_stat_count",
                        "key_recommend_tab_standard_content", countEvent);
                break;
            case 1:
                StatisticsHelper.recordEventWithParams("category_stat_count",
                        "key_app_tab_standard_content", countEvent);
                break;
            case 2:
                StatisticsHelper.recordEventWithParams("category_stat_count",
                        "key_video_tab_standard_content", countEvent);
                break;
        }
    }

    /**
     * Handles a tap on the section footer. It reports the section name as a category stat and, for
     * tabs 0 to 2, records the same map under that tab's more-button key.
     */
    private void recordMoreBtnCountEvent() {
        HashMap<String, String> stat = new HashMap<>();
        stat.put("ContentName", data.name);
        com.mi.dlabs.vr.vrbiz.uri.CommonUtils.reportCategoryStat(mTabIndex, stat);

        switch (mTabIndex) {
            case 0:
                StatisticsHelper.recordEventWithParams("category_stat_count",
                        "key_recommend_tab_standard_content_more_btn", stat);
                break;
            case 1:
                StatisticsHelper.recordEventWithParams("category_stat_count",
                        "key_app_tab_standard_content_more_btn", stat);
                break;
            case 2:
                StatisticsHelper.recordEventWithParams("category_stat_count",
                        "key_video_tab_standard_content_more_btn", stat);
                break;
        }
    }
}
