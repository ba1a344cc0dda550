package com.mi.dlabs.vr.thor.app;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mi.dlabs.vr.commonbiz.api.model.content.VRGiftPacksList;
import com.mi.dlabs.vr.thor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the gift items into pages of four, and each page is a RecyclerView grid.
 */
public class AppBoxActivity$MyPagerAdapter extends PagerAdapter {
    private int selectedPosition = -1;
    private List<VRGiftPacksList.VRGiftPacksItem> items;
    Context context;
    final AppBoxActivity activity;

    public AppBoxActivity$MyPagerAdapter(AppBoxActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * Because getItemPosition returns POSITION_NONE, this rebuilds every page so that the selected
     * page plays its animation.
     */
    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
        this.notifyDataSetChanged();
    }

    public final void setItems(List<VRGiftPacksList.VRGiftPacksItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * Uses the same page formula as AppBoxActivity.pageCount. A null list gives 0 pages, so
     * instantiateItem never sees null items.
     */
    @Override
    public int getCount() {
        return this.items == null?0:(int)Math.ceil((double)((float)this.items.size() / 4.0F));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces ViewPager to recreate all pages on every notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.box_list, container, false);
        RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.box_list_view);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        final AppBoxAdapter newAppBoxAdapter = new AppBoxAdapter(this, (byte)0);
        // Each page shows four items
        int start = position << 2;
        // Addition binds tighter than the shift, so this is (position + 1) * 4. Page 2 covers
        // items 8 to 11, and the last page may hold fewer.
        int end = position + 1 << 2;
        ArrayList pageItems = new ArrayList();

        for(int i = start; i < this.items.size() && i < end; ++i) {
            pageItems.add(this.items.get(i));
        }

        newAppBoxAdapter.setItems((List)pageItems);
        recyclerView.setAdapter(newAppBoxAdapter);
        recyclerView.setLayoutManager(new BoxLayoutManager(this, this.context));
        if(this.selectedPosition == position) {
            newAppBoxAdapter.playAnimation();
        }

        container.addView(view);
        return view;
    }
}
