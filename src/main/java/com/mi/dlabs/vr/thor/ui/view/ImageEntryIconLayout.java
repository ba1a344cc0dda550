/*
 * Shows one section's items as a single row of image icons inside this RelativeLayout and routes
 * to an icon's link when it is tapped. bindViews first runs initVariables, which sets the margins
 * and gives each icon an equal share of the screen width. It then runs dynamicInflateViews, which
 * sizes each icon from that width and a fixed aspect ratio and chains the icons with RIGHT_OF
 * rules. The size fields are static, so every instance shares whatever values the most recent bind
 * computed. A tap records statistics before routing.
 */
package com.mi.dlabs.vr.thor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRContentItem;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRMainListContent;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.router.VRRouter;

import java.util.HashMap;

public class ImageEntryIconLayout extends MainTabLayout {

    private Context                     mContext;
    private VRMainListContent           mData;
    /**
     * Icon ids start at 1 and rise with each icon, so the next icon's RIGHT_OF rule can name the
     * previous one.
     */
    private int                         viewInitialID   = 1;
    /**
     * The most recently added icon, which anchors the next one.
     */
    private View                        preView;
    private int                         mTabIndex;

    private static final float IMAGE_WIDTH_ENTRY_ICON_ASPECT_RATIOS = 1.774f ;
    private static int viewWidth ;
    private static int horizontalMargin;
    private static int marginLeft;
    private static int marginRight;

    public ImageEntryIconLayout(Context context, int tabIndex) {
        this(context, null, tabIndex);
    }

    public ImageEntryIconLayout(Context context, AttributeSet attrs, int tabIndex) {
        super(context, attrs);
        mContext    = context;
        mTabIndex   = tabIndex;
    }

    @Override
    public void bindViews(VRMainListContent data) {
        mData = data;
        initVariables();
        dynamicInflateViews(this, mData);
    }

    private void initVariables() {
        horizontalMargin = CommonUtils.contextDipToPx(mContext, 10);
        // Each dip value is converted on its own, so the margin is the difference of two rounded
        // pixel values.
        marginLeft  = CommonUtils.contextDipToPx(mContext, 12) -  CommonUtils.contextDipToPx(mContext, 6) ;
        marginRight = CommonUtils.contextDipToPx(mContext, 12) -  CommonUtils.contextDipToPx(mContext, 6) ;

        // The margins are set even for an empty section, but the width is only computed when there
        // are items, so the division below never uses a count of zero.
        if (mData == null || mData.isEmpty()) {
            return;
        }

        // icons share the screen width equally
        int iconCount = mData.items.size();
        // Every icon but the last has a left margin, and the last has a right margin. Integer
        // division drops any remainder. Example: a 1080 screen with 18 per margin and 3 icons gives
        // (1080 - 2 * 18 - 18) / 3 = 342 per icon. The height is then round(342 / 1.774) = 193.
        viewWidth = (AppContextHolder.getScreenWidth() - (iconCount - 1) * marginLeft - marginRight) / iconCount;
    }

    private void dynamicInflateViews(final RelativeLayout parentView, VRMainListContent baseContentEntity) {
        if (baseContentEntity == null || baseContentEntity.isEmpty()) {
            // An empty section collapses to a full-width strip 0.33dp high.
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.contextDipToPx(mContext, 0.33f)));
            return;
        }

        parentView.removeAllViews();

        for (int i = 0;  i < baseContentEntity.items.size(); i ++) {
            final VRContentItem entity = baseContentEntity.items.get(i);
            // Inflated with no root, since its size and margins come from the params passed to
            // addView.
            final ImageView thumbnailView = (ImageView) inflate(mContext, R.layout.image_entry_icon_layout_item, null);
            thumbnailView.setId(viewInitialID ++);
            CommonUtils.loadImageDefault(mContext, entity.thumbnailUrl, thumbnailView);
            LayoutParams params = new LayoutParams(viewWidth , Math.round(viewWidth / IMAGE_WIDTH_ENTRY_ICON_ASPECT_RATIOS));
            if (i != baseContentEntity.items.size() - 1) {
                params.setMargins(marginLeft , horizontalMargin ,
                        0, horizontalMargin);
            } else {
                params.setMargins(0,  horizontalMargin ,
                        marginRight, horizontalMargin);
            }
            // While preView is null, the icon sits at the parent's left edge; each later icon is
            // placed right of the one before it.
            if (preView != null) {
                params.addRule(RelativeLayout.RIGHT_OF, preView.getId());
            }
            parentView.addView(thumbnailView, params);
            preView = thumbnailView;
            // The lambda captures this iteration's entity, so each icon reports and routes its own
            // item.
            thumbnailView.setOnClickListener(v -> {
                recordIconCountEvent(entity);
                VRRouter.getDefault().route(mContext, entity.link, className);
            });
        }
    }

    /**
     * Mirrors the horizontal list's statistics with image_entry event keys. A tab index outside 0
     * to 2 sends only the category report.
     */
    private void recordIconCountEvent(VRContentItem item) {
        String contentName = className + "_" + mData.name + "_" + item.name;
        HashMap<String, String> pageStatItems = new HashMap<>();
        pageStatItems.put("ContentName", contentName);
        com.mi.dlabs.vr.vrbiz.uri.CommonUtils.reportCategoryStat(mTabIndex, pageStatItems);
        HashMap<String, String> categoryStatItems = new HashMap<>();
        categoryStatItems.put("ContentName", item.name);
        switch (mTabIndex) {
            case 0:
                StatisticsHelper.recordEventWithParams("category_stat_count", "key_recommend_tab_image_entry", categoryStatItems);
                break;
            case 1:
                StatisticsHelper.recordEventWithParams("category_stat_count", "key_app_tab_image_entry", categoryStatItems);
                break;
            case 2:
                StatisticsHelper.recordEventWithParams("category_stat_count", "key_video_tab_image_entry", categoryStatItems);
                break;
        }
    }
}
