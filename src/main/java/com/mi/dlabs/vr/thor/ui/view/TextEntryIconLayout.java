/*
 * Builds one row of equal-width, 60dp-high entry tiles from a content list, each showing a
 * thumbnail and a title, and makes each tile report statistics and open its link when tapped.
 * bindViews stores the data, then initVariables computes the tile size, then inflateViews builds
 * the tiles. This order matters because inflateViews reads viewWidth and viewHeight. With null or
 * empty data, the layout is instead set to a full-width strip 0.33dp high.
 */
package com.mi.dlabs.vr.thor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRContentItem;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRMainListContent;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.router.VRRouter;

import java.util.HashMap;

public class TextEntryIconLayout extends MainTabLayout {

    private VRMainListContent mData;
    private int viewWidth, viewHeight;
    private int horizontalMargin;
    /**
     * Ids start at 1 and grow with every tile inflated, so each tile gets a non-zero id that a
     * RIGHT_OF rule can point at.
     */
    private int viewInitialID = 1;

    /**
     * Holds the last tile added, so the next tile can be anchored to its right.
     */
    private View preView;
    private Context mContext;
    private int mTabIndex;

    public TextEntryIconLayout(Context context, AttributeSet attrs , int tabIndex) {
        super(context, attrs);
        mContext = context;
        mTabIndex = tabIndex;
    }

    public TextEntryIconLayout(Context context , int tabIndex) {
        this(context, null , tabIndex);
    }

    @Override
    public void bindViews(VRMainListContent data) {
        mData = data;
        initVariables();
        inflateViews(this);
    }

    private void initVariables() {
        horizontalMargin = 0;
        viewHeight = CommonUtils.contextDipToPx(mContext, 60.0f);
        if(mData != null && !mData.isEmpty()) {
            int iconSize = mData.items.size();
            // The screen width is split evenly among the items, for example (1080 - 5*0) / 4 = 270
            // px for four items. Integer division drops any remainder.
            viewWidth = (AppContextHolder.getScreenWidth() - (iconSize+1) * horizontalMargin) / iconSize;
        }
    }

    private void inflateViews(RelativeLayout layoutRoot) {
        if(mData == null || mData.isEmpty()) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    CommonUtils.contextDipToPx(mContext,0.33f));
            setLayoutParams(params);
        }else {
            // Clears existing tiles before the rebuild, so repeated binds do not stack duplicates.
            layoutRoot.removeAllViews();
            for (int i=0; i<mData.items.size(); i++) {
                final VRContentItem item = mData.items.get(i);
                View itemView = View.inflate(mContext,R.layout.text_entry_icon_layout_item, null);
                itemView.setId(viewInitialID++);
                final ImageView icon = ButterKnife.findById(itemView , R.id.icon);
                CommonUtils.loadImageDefault(mContext, item.thumbnailUrl, icon);
                final TextView textView = ButterKnife.findById(itemView , R.id.title);
                textView.setText(item.name);
                RelativeLayout.LayoutParams itemViewParans = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
                // A tile with no previous view gets no rule and stays at the parent's start.
                if(preView != null) {
                    itemViewParans.addRule(RelativeLayout.RIGHT_OF, preView.getId());
                }
                layoutRoot.addView(itemView, itemViewParans);
                preView = itemView;
                // The lambda captures this iteration's final item, so each tile routes to and
                // reports its own link.
                itemView.setOnClickListener(v -> {
                    recordIconCountEvent(item);
                    VRRouter.getDefault().route(mContext, item.link, className);
                });
            }
        }
    }

    private void recordIconCountEvent(VRContentItem item){
        // Reports the key className_listName_itemName under the current tab index.
        String moedleName = className +"_"+ mData.name+"_"+item.name;
        HashMap<String,String> params = new HashMap<>();
        params.put("ContentName",moedleName);
        com.mi.dlabs.vr.vrbiz.uri.CommonUtils.reportCategoryStat(mTabIndex,params);

        HashMap<String,String> params2 = new HashMap<>();
        params2.put("ContentName",item.name);
        // A second event keyed by tab: 0 is recommend, 1 is app and 2 is video. Other indices
        // record only the first report.
        switch (mTabIndex){
            case 0:
                StatisticsHelper.recordEventWithParams("category_stat_count", "key_recommend_tab_text_entry", params2);
                break;
            case 1:
                StatisticsHelper.recordEventWithParams("category_stat_count", "key_app_tab_text_entry", params2);
                break;
            case 2:
                StatisticsHelper.recordEventWithParams("category_stat_count", "key_video_tab_text_entry", params2);
                break;
        }
    }
}
