/*
 * Builds a banner carousel for one section of a main tab. bindViews stores the section, clears old
 * children, sizes this layout from the screen width and a fixed banner ratio plus padding,
 * inflates the container and then calls initViews. initViews turns each content item into one
 * page, picking a layout by contentType, and gives every page a click handler that records
 * statistics and routes to the item's link. If no page is built, the layout collapses to a thin
 * strip. start and stop switch the carousel's auto-scroll and do nothing until initViews has found
 * the carousel.
 */
package com.mi.dlabs.vr.thor.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.carousel.CarouselView;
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
import java.util.List;

public class BannerListLayout extends MainTabLayout {
    /**
     * Banner width divided by height. With a 1080 px screen, the image area is about 1080 / 1.776
     * ≈ 608 px tall.
     */
    private static final float IMAGE_WIDTH_BANNER_ASPECT_RATIOS = 1.776f;
    // CommonUtils.contextDipToPx converts dip to pixels
    private static final int PADDING_LEFT_RIGHT = CommonUtils.contextDipToPx(AppContextHolder.getContext(), 6f);
    /**
     * The top and bottom paddings are applied to every page and added to the layout height in
     * bindViews, so the image area itself keeps the banner ratio.
     */
    private static final int PADDING_TOP = CommonUtils.contextDipToPx(AppContextHolder.getContext(), 3f);
    private static final int PADDING_BOTTOM = CommonUtils.contextDipToPx(AppContextHolder.getContext(), 9f) ;

    protected Context mContext;
    protected CarouselView mCarouselView;
    protected VRMainListContent mData;
    private int fillParentWidth;
    private int fullParentHeight;
    private int fullImageWidth;
    /**
     * Selects the statistics key in recordBannerCountEvent. Only 0, 1 and 2 have a key of their
     * own.
     */
    private int mTabIndex;

    public BannerListLayout(Context context, int tabIndex) {
        this(context, null, tabIndex);
    }

    public BannerListLayout(Context context, AttributeSet attrs, int tabIndex) {
        super(context, attrs);
        mContext = context;
        mTabIndex = tabIndex;
    }

    @Override
    public void bindViews(VRMainListContent data) {
        // The data is kept so that initViews and recordBannerCountEvent can read it later,
        // including the section name used in click statistics.
        mData = data;
        // Clearing first means a second bind does not stack another inflated container and
        // carousel on top of the first.
        this.removeAllViews();
        fillParentWidth = AppContextHolder.getScreenWidth();
        fullImageWidth = fillParentWidth  ;
        // The division is done in float. For example, a width of 1080 and 3 dp + 9 dp of padding
        // at density 3 (9 + 27 = 36 px) gives 608.1 + 36 = 644.1, which rounds to 644.
        fullParentHeight = Math.round((fullImageWidth / IMAGE_WIDTH_BANNER_ASPECT_RATIOS) + (PADDING_TOP + PADDING_BOTTOM)) ;
        // With attachToRoot true, inflate returns the root, so layout is this view and the next
        // line sizes the BannerListLayout itself.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.banner_list_layout,this,true);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(fillParentWidth,fullParentHeight));
        // This must follow the inflation, because initViews looks up carousel_view inside the
        // layout that was just inflated.
        initViews();
    }

    public void stop() {
        if (mCarouselView != null) {
            mCarouselView.stopAutoScroll();
        }
    }

    public void start() {
        if (mCarouselView != null) {
            mCarouselView.startAutoScroll();
        }
    }

    /**
     * This is called from bindViews after inflation. It builds the pages in the order of
     * mData.items.
     */
    protected void initViews() {
        mCarouselView = (CarouselView) findViewById(R.id.carousel_view);
        View view;

        List<View> views = new ArrayList<>();
        if (mData != null && !mData.isEmpty()) {
            // The item is final so that each click listener reports and routes its own item, not
            // the last one in the loop.
            for (final VRContentItem item : mData.items) {
                switch (item.contentType) {
                    // The casts for codes 6 and 7 need the item object to really be that subclass,
                    // or a ClassCastException is thrown. Any code not listed falls back to the
                    // default page.
                    case 6:
                        view = inflateVideoItem((VRVideoResItem)item);
                        break;
                    case 7:
                        view = inflateAppItem((VRAppResItem)item);
                        break;
                    case 12:
                        view = inflateVideoTopicItem(item);
                        break;
                    case 13:
                        view = inflateAppTopicItem(item);
                        break;
                    default:
                        view = inflateDefaultItem(item);
                        break;
                }
                if (view != null) {
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recordBannerCountEvent(item);
                            // className is not declared in this class. It is passed to the router
                            // together with the item's link.
                            VRRouter.getDefault().route(mContext,item.link, className);
                        }
                    });
                    views.add(view);
                }
            }

        }
        // The carousel only receives views when at least one page exists.
        if (views.size() != 0) {
            mCarouselView.setViews(views);
        }else{
            // With no pages, the height is set to 0.33 dp, so an empty section shows as a hairline
            // instead of a blank banner-sized gap.
            setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtils.contextDipToPx(mContext,0.33f)));
        }
    }

    protected View inflateAppItem(VRAppResItem item) {
        // Only this builder inflates against the carousel as parent without attaching, so the root
        // layout attributes from the XML are kept. The other builders pass null.
        View view = LayoutInflater.from(mContext).inflate(R.layout.banner_list_layout_app_item, mCarouselView, false);
        view.setPadding(PADDING_LEFT_RIGHT,PADDING_TOP,PADDING_LEFT_RIGHT,PADDING_BOTTOM);
        ImageView bigImage = (ImageView) view.findViewById(R.id.thumbnail_iv);
        CommonUtils.loadImageWithFade(mContext,item.thumbnailUrl,bigImage);
        ((TextView) view.findViewById(R.id.description_tv)).setText(item.brief);
        ((TextView) view.findViewById(R.id.title_tv)).setText(item.name);
        ((RatingBar) view.findViewById(R.id.rating_bar)).setRating((float) item.rating);
        // The sale badge is shown only for items on sale. A missing sale object gives an
        // expiration of 0 to the label helper.
        if (item.isForSale()) {
            view.findViewById(R.id.sales_tv).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.sales_tv))
                    .setText(com.mi.dlabs.vr.vrbiz.uri.CommonUtils.getSalesLabel(item.sale != null ? item.sale.expiration : 0L));
        } else {
            view.findViewById(R.id.sales_tv).setVisibility(View.GONE);
        }
        return view;
    }

    protected View inflateVideoItem(VRVideoResItem item) {
        // The video type label is built from both viewType and threeDType.
        View view = LayoutInflater.from(mContext).inflate(R.layout.banner_list_layout_video_item, null);
        view.setPadding(PADDING_LEFT_RIGHT,PADDING_TOP,PADDING_LEFT_RIGHT,PADDING_BOTTOM);
        ((CustomTextView) view.findViewById(R.id.video_type)).setText(
                com.mi.dlabs.vr.vrbiz.uri.CommonUtils.getVideoTypeLabel(item.viewType, item.threeDType));
        ImageView bigImage = (ImageView) view.findViewById(R.id.thumbnail_iv);
        CommonUtils.loadImageWithFade(mContext, item.thumbnailUrl,bigImage);
        // An empty or null brief hides the description view instead of showing empty text.
        if(TextUtils.isEmpty(item.brief)){
            view.findViewById(R.id.description_tv).setVisibility(GONE);
        }else{
            ((TextView) view.findViewById(R.id.description_tv)).setText(item.brief);
        }
        ((TextView) view.findViewById(R.id.title_tv)).setText(item.name);
        return view;
    }

    /**
     * Video topics and app topics share one layout. They differ only in which of the two badge
     * icons is visible.
     */
    protected View inflateVideoTopicItem(VRContentItem item) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.banner_list_layout_topic_item, null);
        view.setPadding(PADDING_LEFT_RIGHT,PADDING_TOP,PADDING_LEFT_RIGHT,PADDING_BOTTOM);
        ImageView bigImage = (ImageView) view.findViewById(R.id.thumbnail_iv);
        CommonUtils.loadImageWithFade(mContext,item.thumbnailUrl,bigImage);
        ((TextView) view.findViewById(R.id.description_tv)).setText(item.brief);
        ((TextView) view.findViewById(R.id.title_tv)).setText(item.name);
        view.findViewById(R.id.app_iv).setVisibility(View.GONE);
        view.findViewById(R.id.video_iv).setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * This mirrors inflateVideoTopicItem, but the app icon is shown and the video icon is hidden.
     */
    protected View inflateAppTopicItem(VRContentItem item) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.banner_list_layout_topic_item, null);
        view.setPadding(PADDING_LEFT_RIGHT,PADDING_TOP,PADDING_LEFT_RIGHT,PADDING_BOTTOM);
        ImageView bigImage = (ImageView) view.findViewById(R.id.thumbnail_iv);
        CommonUtils.loadImageWithFade(mContext, item.thumbnailUrl,bigImage);
        ((TextView) view.findViewById(R.id.description_tv)).setText(item.brief);
        ((TextView) view.findViewById(R.id.title_tv)).setText(item.name);
        view.findViewById(R.id.video_iv).setVisibility(View.GONE);
        view.findViewById(R.id.app_iv).setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * This is used for any contentType without its own builder. It shows only the image and the
     * title.
     */
    protected View inflateDefaultItem(VRContentItem item) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.banner_list_layout_default_item, null);
        view.setPadding(PADDING_LEFT_RIGHT,PADDING_TOP,PADDING_LEFT_RIGHT,PADDING_BOTTOM);
        ImageView bigImage = (ImageView) view.findViewById(R.id.thumbnail_iv);
        CommonUtils.loadImageWithFade(mContext,item.thumbnailUrl,bigImage);
        ((TextView) view.findViewById(R.id.title_tv)).setText(item.name);
        return view;
    }
    
    /**
     * Each click is reported twice: a category stat keyed by tab index, then an event whose key
     * depends on the tab.
     */
    protected void recordBannerCountEvent(VRContentItem item){
        HashMap<String, String> content = new HashMap<>();
        // For example, class name "Home", section "Top" and item "Demo" give "Home_Top_Demo". This
        // reads mData.name, so it needs bindViews to have run first.
        content.put("ContentName",  className + "_" + mData.name + "_" + item.name);
        com.mi.dlabs.vr.vrbiz.uri.CommonUtils.reportCategoryStat(mTabIndex,content);

        HashMap<String, String> params = new HashMap<>();
        params.put("ContentName", item.name);
        // Tab indexes other than 0, 1 and 2 record only the category stat above.
        switch(mTabIndex){
            case 0 : {
                StatisticsHelper.recordEventWithParams("category_stat_count","key_recommend_tab_banner", params);
                break;
            }
            case 1 : {
                StatisticsHelper.recordEventWithParams("category_stat_count","key_app_tab_banner", params);
                break;
            }
            case 2 : {
                StatisticsHelper.recordEventWithParams("category_stat_count","key_video_tab_banner", params);
                break;
            }
        }
    }  
}
