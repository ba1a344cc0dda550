/*
 * Builds one main-list section as a horizontally scrolling row of content cards, with an optional
 * title bar and an optional "more" link. bindViews stores the section, inflates a fresh layout and
 * hands off to initViews, which wires the list view to a HorizontalAdapter fed with the section's
 * items. The adapter picks a card layout from each item's contentType and binds the fields of the
 * matching item subclass. It tags each card with its item so that one shared click handler can
 * record statistics and route to the item's link. The statistics read the outer mData, mTabIndex
 * and the className set by MainTabLayout.
 */
package com.mi.dlabs.vr.thor.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.component.swiperefresh.base.BaseRecyclerViewHolder;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppResItem;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRContentItem;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRMainListContent;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRZoneResItem;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoResItem;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.router.VRRouter;
import com.mi.dlabs.vr.vrbiz.ui.view.listview.HorizontalListView;
import com.mi.dlabs.vr.vrbiz.ui.view.listview.HorizontalListViewAdapter;

import java.util.HashMap;
import java.util.List;

public class HorizontalListLayout extends MainTabLayout {
    private Context mContext;
    private VRMainListContent mData;
    private HorizontalListView mListView;
    private RelativeLayout mTitle;
    private RelativeLayout mHasMore;
    private HorizontalAdapter mAdapter;
    private View mTopDivider;
    private View mTopLine;
    /**
     * Tab position used by recordContentCount: values 0, 1 and 2 each pick their own statistics
     * key, and any other value sends only the category report.
     */
    private int mTabIndex;

    public HorizontalListLayout(Context context, int tabIndex) {
        this(context, null, tabIndex);
    }

    /**
     * The attrs go to MainTabLayout, whose constructor also sets className before this body runs.
     */
    public HorizontalListLayout(Context context, AttributeSet attrs, int tabIndex) {
        super(context, attrs);
        mContext = context;
        mTabIndex = tabIndex;
    }

    @Override
    public void bindViews(VRMainListContent data) {
        mData = data;
        // Clearing first is needed because the inflate below attaches to this view, so binding
        // again without it would stack a second copy of the layout.
        removeAllViews();
        LayoutInflater.from(mContext).inflate(R.layout.horizontal_list_layout, this, true);
        // Must run after the inflate, since every view it looks up by id comes from that layout.
        initViews();
    }

    private void initViews() {
        if (mData == null || mData.isEmpty()) {
            // With no items, this layout shrinks to a full-width strip 0.33dp high and no child
            // views are looked up or filled.
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.contextDipToPx(mContext, 0.33f)));
            return;
        }

        mTopDivider = findViewById(R.id.top_divider);
        mTopLine = findViewById(R.id.top_line);
        mListView = (HorizontalListView) findViewById(R.id.list_view);
        mTitle = (RelativeLayout) findViewById(R.id.title);
        mHasMore = (RelativeLayout) findViewById(R.id.has_more);

        // Both bars start hidden and are shown below only when the section data asks for them.
        mTitle.setVisibility(GONE);
        mHasMore.setVisibility(GONE);

        mListView.setListPadding(18, false);
        mListView.setEmptyViewEnabled(false);
        // A horizontal, non-reversed LinearLayoutManager makes the cards scroll left to right.
        mListView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new HorizontalAdapter(mContext);
        mListView.setAdapter(mAdapter);
        // The adapter keeps this list reference and refreshes at once through
        // myNotifyDataSetChanged.
        mAdapter.setDataList(mData.items);

        if (mData.hasMore) {
            mHasMore.setVisibility(VISIBLE);
            ((TextView) mHasMore.findViewById(R.id.has_more_tv)).setText(mData.moreText);
            // Routes to the section's moreLink and passes className as the source name, as the
            // item clicks do.
            mHasMore.setOnClickListener(view -> VRRouter.getDefault().route(mContext, mData.moreLink, className));
        }

        if (mData.hasTitle()) {
            mTitle.setVisibility(VISIBLE);
            ((TextView) mTitle.findViewById(R.id.content_title_tv)).setText(mData.name);
            ImageView iconView = (ImageView) mTitle.findViewById(R.id.content_title_icon);
            CommonUtils.loadTitleImage(mContext, mData.icon, iconView);
        } else {
            // Without a title, the top divider is swapped for the thin top line, so the row still
            // has a visible top edge.
            mTitle.setVisibility(GONE);
            mTopDivider.setVisibility(GONE);
            mTopLine.setVisibility(VISIBLE);
        }
    }

     /**
      * Inner, non-static adapter that can read the outer mData and mTabIndex. It is its own click
      * listener for every card it creates.
      */
     class HorizontalAdapter extends HorizontalListViewAdapter implements View.OnClickListener {
        private List<VRContentItem> mDataList;
                /**
                 * These values are stored on each holder by setViewHolderType at creation, and
                 * bindCustomViewHolder switches on them later.
                 */
                public static final int VIEW_TYPE_APP = 0;
        public static final int VIEW_TYPE_VIDEO = 1;
        public static final int VIEW_TYPE_ZONE = 2;
        public static final int VIEW_TYPE_DEFAULT = 3;



        public HorizontalAdapter(Context context) {
            super(context);
        }

        public void setDataList(List<VRContentItem> dataList) {
            mDataList = dataList;
            myNotifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null list reports zero items, so the RecyclerView never calls the get-based
            // methods below.
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public int getItemViewType(int position) {
            int viewType;
            if (mDataList != null) {
                VRContentItem item = mDataList.get(position);
                // A null item keeps -1 here and matches none of the content types, so it falls to
                // VIEW_TYPE_DEFAULT.
                int type = -1;
                if (item != null) {
                    type = item.contentType;
                }
                // content types 7, 6 and 3 are shown as app, video and zone items
                viewType = (type == 7) ? VIEW_TYPE_APP
                        : (type == 6) ? VIEW_TYPE_VIDEO
                        : (type == 3) ? VIEW_TYPE_ZONE
                        : VIEW_TYPE_DEFAULT;
            } else {
                viewType = VIEW_TYPE_DEFAULT;
            }
            return viewType;
        }

        @Override
        public BaseRecyclerViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
            BaseRecyclerViewHolder holder;
            // Each case inflates its own card layout without attaching it, leaving that to the
            // RecyclerView, and records the type on the holder. Any unknown type falls through to
            // the default card.
            switch (viewType) {
                case VIEW_TYPE_APP:
                    View app = LayoutInflater.from(mContext).inflate(R.layout.horizontal_list_layout_app_item, parent, false);
                    holder = new BaseRecyclerViewHolder(app);
                    holder.setViewHolderType(VIEW_TYPE_APP);
                    app.setOnClickListener(this);
                    break;

                case VIEW_TYPE_VIDEO:
                    View video = LayoutInflater.from(mContext).inflate(R.layout.horizontal_list_layout_video_item, parent, false);
                    holder = new BaseRecyclerViewHolder(video);
                    holder.setViewHolderType(VIEW_TYPE_VIDEO);
                    video.setOnClickListener(this);
                    break;

                case VIEW_TYPE_ZONE:
                    View zone = LayoutInflater.from(mContext).inflate(R.layout.horizontal_list_layout_zone_item, parent, false);
                    holder = new BaseRecyclerViewHolder(zone);
                    holder.setViewHolderType(VIEW_TYPE_ZONE);
                    zone.setOnClickListener(this);
                    break;

                case VIEW_TYPE_DEFAULT:
                default:
                    View viewDefault = LayoutInflater.from(mContext).inflate(R.layout.horizontal_list_layout_default_item, parent, false);
                    holder = new BaseRecyclerViewHolder(viewDefault);
                    holder.setViewHolderType(VIEW_TYPE_DEFAULT);
                    viewDefault.setOnClickListener(this);
                    break;
            }
            return holder;
        }

        @Override
        public void bindCustomViewHolder(BaseRecyclerViewHolder viewHolder, int position) {
            final VRContentItem item = mDataList.get(position);
            // The tags are set before the null check, so a card bound to a null item carries a
            // null item tag and onClick ignores it.
            viewHolder.itemView.setTag(R.id.tag_item_data, item);
            viewHolder.itemView.setTag(R.id.tag_item_position, position);
            viewHolder.itemView.setTag(R.id.tag_view_holder, viewHolder);
            if (item != null) {
                // The switch uses the type recorded at creation. Each cast below therefore relies
                // on getItemViewType's mapping: for example, an item with contentType 7 gets
                // VIEW_TYPE_APP and must be a VRAppResItem.
                switch (viewHolder.getViewHolderType()) {
                    case VIEW_TYPE_APP:
                        VRAppResItem appItem = (VRAppResItem) item;
                        ImageView thumbnail_iv = viewHolder.obtainView(R.id.thumbnail_iv, ImageView.class);
                        CommonUtils.loadImageWithFade(mContext, appItem.thumbnailUrl, thumbnail_iv);

                        TextView title_tv = viewHolder.obtainView(R.id.title_tv, TextView.class);
                        title_tv.setText(appItem.name);

                        RatingBar ratingBar = viewHolder.obtainView(R.id.rating_bar, RatingBar.class);
                        ratingBar.setRating((float) appItem.rating);

                        if (appItem.isForSale()) {
                            TextView price_tv = viewHolder.obtainView(R.id.price_tv, TextView.class);
                            // The sale price text is built from the package name with both the
                            // discount and the full price, and its spans are kept.
                            CharSequence priceText = com.mi.dlabs.vr.vrbiz.uri.CommonUtils.getPriceText(appItem.packageName, appItem.sale.discount, appItem.sale.full);
                            price_tv.setText(priceText);

                            viewHolder.obtainView(R.id.sales_label).setVisibility(View.VISIBLE);
                            viewHolder.obtainView(R.id.sales_label, TextView.class).setText(com.mi.dlabs.vr.vrbiz.uri.CommonUtils.getSalesLabel(appItem.sale != null ? appItem.sale.expiration : 0L));
                        } else {
                            TextView price_tv = viewHolder.obtainView(R.id.price_tv, TextView.class);
                            CharSequence priceText = com.mi.dlabs.vr.vrbiz.uri.CommonUtils.getPriceText(appItem.packageName, appItem.price, -1.0);
                            // toString flattens the returned CharSequence, so any styling spans
                            // are dropped here, unlike in the sale branch.
                            price_tv.setText(priceText.toString());

                            // The label is hidden explicitly because holders are recycled: a card
                            // that last showed a sale item would otherwise keep a visible label.
                            viewHolder.obtainView(R.id.sales_label).setVisibility(View.GONE);
                        }

                        break;

                    case VIEW_TYPE_VIDEO:
                        VRVideoResItem videoItem = (VRVideoResItem) item;
                        ImageView video_iv = viewHolder.obtainView(R.id.thumbnail_iv, ImageView.class);
                        CommonUtils.loadImageWithFade(mContext, videoItem.thumbnailUrl, video_iv);

                        TextView videoTitle_tv = viewHolder.obtainView(R.id.title_tv, TextView.class);
                        videoTitle_tv.setText(videoItem.name);

                        TextView videoType_tv = viewHolder.obtainView(R.id.video_type_tv, TextView.class);
                        // The label comes from the base item's viewType and threeDType and is
                        // filled into the video_type_prefix string resource.
                        videoType_tv.setText(getResources().getString(R.string.video_type_prefix,
                                com.mi.dlabs.vr.vrbiz.uri.CommonUtils.getVideoTypeLabel(item.viewType, item.threeDType)));

                        break;

                    case VIEW_TYPE_ZONE:
                        VRZoneResItem zoneItem = (VRZoneResItem) item;
                        ImageView zone_iv = viewHolder.obtainView(R.id.thumbnail_iv, ImageView.class);
                        CommonUtils.loadImageWithFade(mContext, zoneItem.thumbnailUrl, zone_iv);

                        ImageView logo_iv = viewHolder.obtainView(R.id.zone_logo_iv, ImageView.class);
                        // The zone logo loads without a placeholder, unlike the thumbnail above.
                        CommonUtils.loadImageNoPlaceholder(mContext, zoneItem.logo, logo_iv);

                        TextView zoneTitle_tv = viewHolder.obtainView(R.id.zone_title_tv, TextView.class);
                        zoneTitle_tv.setText(zoneItem.name);
                        break;

                    case VIEW_TYPE_DEFAULT:
                    default:
                        // Uses only base VRContentItem fields, so no cast is needed for unknown
                        // content types.
                        ImageView default_iv = viewHolder.obtainView(R.id.thumbnail_iv, ImageView.class);
                        CommonUtils.loadImageWithFade(mContext, item.thumbnailUrl, default_iv);

                        TextView defaultTitle_tv = viewHolder.obtainView(R.id.title_tv, TextView.class);
                        defaultTitle_tv.setText(item.name);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // The view is the card root that was given this listener in createCustomViewHolder, so
            // it carries the item tag set in bindCustomViewHolder.
            Object data = view.getTag(R.id.tag_item_data);
            if (data != null) {
                VRContentItem item = (VRContentItem) data;
                // Statistics are recorded before routing, so the click is counted even when
                // routing leaves this screen.
                recordContentCount(item);
                VRRouter.getDefault().route(mContext, item.link, className);
            }
        }

        /**
         * Sends two reports. The first, keyed by tab index, holds className, section name and item
         * name joined by underscores, such as "Home_Hot_Game" for className "Home", section "Hot"
         * and item "Game". The second holds only the item name under a tab-specific event key.
         */
        private void recordContentCount(VRContentItem item) {
            if (item != null) {
                HashMap<String, String> pageStatItems = new HashMap<>();
                // mData is the outer layout's section, so its name is the one last passed to
                // bindViews.
                String contentName = className + "_" + mData.name + "_" + item.name;
                pageStatItems.put("ContentName", contentName);
                com.mi.dlabs.vr.vrbiz.uri.CommonUtils.reportCategoryStat(mTabIndex, pageStatItems);
                HashMap<String, String> categoryStatItems = new HashMap<>();
                categoryStatItems.put("ContentName", item.name);
                switch (mTabIndex) {
                    case 0:
                        StatisticsHelper.recordEventWithParams("category_stat_count", "key_recommend_tab_horizontal_list", categoryStatItems);
                        break;
                    case 1:
                        StatisticsHelper.recordEventWithParams("category_stat_count", "key_app_tab_horizontal_list", categoryStatItems);
                        break;
                    case 2:
                        StatisticsHelper.recordEventWithParams("category_stat_count", "key_video_tab_horizontal_list", categoryStatItems);
                        break;
                }
            }
        }
    }
}
