/*
 * Feeds a swipe-refresh list with main-tab content. Each item's layoutType chooses which
 * MainTabLayout subclass createCustomViewHolder builds, and bindCustomViewHolder tags the view
 * with its item, position and holder before calling bindViews. setDataList swaps the whole list
 * and triggers a refresh. start, stop and clear drive the banner carousel, which is whichever
 * BannerListLayout was created most recently. Layout types with no matching constant get an empty
 * layout that binds nothing.
 */
package com.mi.dlabs.vr.thor.main.Fragment.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.mi.dlabs.component.swiperefresh.adapter.SwipeRefreshListViewAdapter;
import com.mi.dlabs.component.swiperefresh.base.BaseRecyclerViewHolder;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRMainListContent;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRMainListContentList;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.ui.view.AppPreviewOutletLayout;
import com.mi.dlabs.vr.thor.ui.view.BannerListLayout;
import com.mi.dlabs.vr.thor.ui.view.DownloadButtonListLayout;
import com.mi.dlabs.vr.thor.ui.view.HorizontalListLayout;
import com.mi.dlabs.vr.thor.ui.view.ImageEntryIconLayout;
import com.mi.dlabs.vr.thor.ui.view.MainTabLayout;
import com.mi.dlabs.vr.thor.ui.view.StandardContentLayout;
import com.mi.dlabs.vr.thor.ui.view.TextEntryIconLayout;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;

public class MainFragmentAdapter extends SwipeRefreshListViewAdapter {

    /**
     * These values are compared against each item's layoutType. There is no constant for 0x06, so
     * an item with that type falls to the default empty layout.
     */
    public static final int VIEW_TYPE_BANNER_LAYOUT = 0x01;
    public static final int VIEW_TYPE_ICON_ENTRY_LAYOUT = 0x02;
    public static final int VIEW_TYPE_IMAGE_ENTRY_LAYOUT = 0x03;
    public static final int VIEW_TYPE_STANDARD_CONTENT_LAYOUT = 0x04;
    public static final int VIEW_TYPE_HORIZONTAL_LIST_LAYOUT = 0x05;
    public static final int VIEW_TYPE_APP_PREVIEW_OUTLET_LAYOUT = 0x07;
    public static final int VIEW_TYPE_DOWNLOAD_BUTTON_LIST_LAYOUT = 0x08;

    /**
     * This can be null until setDataList is called, and every count and type lookup checks for
     * that.
     */
    private VRMainListContentList mDataList;
    private BannerListLayout mCarouselView;
    private int mTabIndex;
    private DeviceRecord mCurrentDevice;


    public MainFragmentAdapter(Context context, int tabIndex) {
        super(context);
        mTabIndex = tabIndex;
        mCurrentDevice = VRBizManager.getInstance2().getCurrentDevice();
    }

    public void setDataList(VRMainListContentList mainList) {
        this.mDataList = mainList;
        myNotifyDataSetChanged();
    }

    /**
     * Only the carousel is stopped here. The data list and the carousel reference are both kept.
     */
    public void clear() {
        if (mCarouselView != null) {
            mCarouselView.stop();
        }
    }

    public void start() {
        if (mCarouselView != null)
            mCarouselView.start();
    }

    public void stop() {
        if (mCarouselView != null)
            mCarouselView.stop();
    }

    @Override
    public int getItemCountExcludeExtraView() {
        // The count is 0 when there is no list or isEmpty reports true; otherwise it is the size
        // of data.items. The same positions then index data.items in bindCustomViewHolder.
        return mDataList == null || mDataList.isEmpty() ? 0 : mDataList.data.items.size();
    }


    @Override
    public int getItemViewTypeExcludeExtraView(int position) {
        // With no data, the standard content type is returned as a fallback instead of indexing
        // into items.
        return mDataList == null || mDataList.isEmpty() ? VIEW_TYPE_STANDARD_CONTENT_LAYOUT : mDataList.data.items.get(position).layoutType;
    }

    @Override
    public void resetItemViewHolder(BaseRecyclerViewHolder viewHolder) {

    }

    @Override
    public void onBindHeaderView(BaseRecyclerViewHolder viewHolder) {

    }

    @Override
    public BaseRecyclerViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        MainTabLayout view = null;
        switch (viewType) {
            case VIEW_TYPE_BANNER_LAYOUT:
                // The reference is kept so that start and stop can reach the carousel. If the list
                // has two banner items, only the later-created view is tracked.
                view = mCarouselView = new BannerListLayout(mContext, mTabIndex);
                break;
            case VIEW_TYPE_ICON_ENTRY_LAYOUT:
                view = new TextEntryIconLayout(mContext, mTabIndex);
                break;
            case VIEW_TYPE_IMAGE_ENTRY_LAYOUT:
                view = new ImageEntryIconLayout(mContext, mTabIndex);
                break;
            case VIEW_TYPE_STANDARD_CONTENT_LAYOUT:
                view = new StandardContentLayout(mContext, mTabIndex);
                break;
            case VIEW_TYPE_HORIZONTAL_LIST_LAYOUT:
                view = new HorizontalListLayout(mContext, mTabIndex);
                break;
            case VIEW_TYPE_APP_PREVIEW_OUTLET_LAYOUT:
                // The paid and compatibilities values are read from the current list when the view
                // is created. This needs mDataList to be non-null, and a recycled holder keeps the
                // values it was built with.
                view = new AppPreviewOutletLayout(mContext, mDataList.data.paid, mDataList.data.compatibilities, mTabIndex);
                break;
            case VIEW_TYPE_DOWNLOAD_BUTTON_LIST_LAYOUT:
                view = new DownloadButtonListLayout(mContext, mDataList.data.paid, mDataList.data.compatibilities, mTabIndex);
                break;
            default:
                // An unknown type gets an anonymous layout with an empty bindViews, so binding it
                // does nothing.
                view = new MainTabLayout(mContext) {
                    @Override
                    public void bindViews(VRMainListContent data) {

                    }
                };
        }
        BaseRecyclerViewHolder holder = new BaseRecyclerViewHolder(view);
        // The view type is stored on the holder so the base adapter can tell holders apart.
        holder.setViewHolderType(viewType);
        return holder;
    }

    @Override
    public void onBindFooterView(BaseRecyclerViewHolder viewHolder) {

    }

    @Override
    public void bindCustomViewHolder(BaseRecyclerViewHolder viewHolder, int position) {
        // The item, position and holder are tagged even when the item is null. Only bindViews is
        // skipped in that case. The cast is valid because every holder wraps a MainTabLayout.
        VRMainListContent data = mDataList.data.items.get(position);
        viewHolder.itemView.setTag(R.id.tag_item_data, data);
        viewHolder.itemView.setTag(R.id.tag_item_position, position);
        viewHolder.itemView.setTag(R.id.tag_view_holder, viewHolder);
        if (data != null) {
            ((MainTabLayout)viewHolder.itemView).bindViews(data);
        }
    }
}
