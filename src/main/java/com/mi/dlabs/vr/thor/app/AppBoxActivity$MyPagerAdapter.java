/*
 * Pages a gift list for a ViewPager, four items per page. Each page is inflated fresh as a
 * non-scrolling RecyclerView whose AppBoxAdapter holds that page's slice. setItems and
 * setSelectedPosition both call notifyDataSetChanged. Because getItemPosition always answers
 * POSITION_NONE, every such call rebuilds the pages. A page whose index equals selectedPosition is
 * then built with its animation turned on.
 */
package com.mi.dlabs.vr.thor.app;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.CommonUtils;

import com.mi.dlabs.vr.commonbiz.api.model.content.VRGiftPacksList;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.thor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the gift items into pages of four, and each page is a RecyclerView list.
 */
public class AppBoxActivity$MyPagerAdapter extends PagerAdapter {
    /**
     * -1 matches no page index, since pages start at 0, so no page animates until a position is
     * set.
     */
    private int selectedPosition = -1;
    private List<VRGiftPacksList.VRGiftPacksItem> items;
    Context context;
    final AppBoxActivity activity;

    public AppBoxActivity$MyPagerAdapter(AppBoxActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
        this.notifyDataSetChanged();
    }

    public final void setItems(List<VRGiftPacksList.VRGiftPacksItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Page count is the item count divided by four, rounded up; for example 9 items give
        // ceil(2.25) = 3 pages. A null list gives 0 pages.
        return this.items == null?0:(int)Math.ceil((double)((float)this.items.size() / 4.0F));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the ViewPager destroy and re-instantiate every page on each notifyDataSetChanged,
        // which is how a new selectedPosition reaches the page adapters.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching; the view is added to the container below and returned as the
        // page key that isViewFromObject compares by identity.
        View view = LayoutInflater.from(this.context).inflate(R.layout.box_list, container, false);
        RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.box_list_view);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        final AppBoxAdapter newAppBoxAdapter = new AppBoxAdapter();
        // Each page shows four items
        int start = position << 2;
        // Addition binds tighter than the shift, so this is (position + 1) * 4; page 2 covers
        // indices 8 to 11.
        int end = position + 1 << 2;
        ArrayList pageItems = new ArrayList();

        // Stops at the list size, so the last page can hold fewer than four items; with 9 items
        // page 2 holds only index 8. items is read without a null check, which relies on getCount
        // returning 0 for a null list.
        for(int i = start; i < this.items.size() && i < end; ++i) {
            pageItems.add(this.items.get(i));
        }

        newAppBoxAdapter.setItems((List)pageItems);
        recyclerView.setAdapter(newAppBoxAdapter);
        recyclerView.setLayoutManager(new BoxLayoutManager(this.context));
        // Only the page currently selected by the timer gets an adapter with its animation flag
        // set.
        if(this.selectedPosition == position) {
            newAppBoxAdapter.playAnimation();
        }

        container.addView(view);
        return view;
    }

    /**
     * A page's list; it does not scroll, so each page shows a fixed slice of the items.
     */
    static class BoxLayoutManager extends LinearLayoutManager {
        BoxLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            // Vertical scrolling is turned off, so a page shows only the items that fit.
            return false;
        }
    }

    static class BoxItemViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView priceTextView;
        final TextView nameTextView;
        final TextView animationView;

        BoxItemViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_view);
            priceTextView = (TextView) itemView.findViewById(R.id.price_tv);
            nameTextView = (TextView) itemView.findViewById(R.id.name_tv);
            animationView = (TextView) itemView.findViewById(R.id.animation_view);
        }
    }

    /**
     * The items of one page. Once the gifts are claimed each item shows its received mark, and the
     * page passed to playAnimation grows it in.
     */
    class AppBoxAdapter extends RecyclerView.Adapter<BoxItemViewHolder> {
        private List<VRGiftPacksList.VRGiftPacksItem> items;
        /**
         * Once set, the flag stays on for this adapter, and every later bind of a received item
         * animates again.
         */
        private boolean playAnimation;

        public void setItems(List<VRGiftPacksList.VRGiftPacksItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void playAnimation() {
            playAnimation = true;
            notifyDataSetChanged();
        }

        @Override
        public BoxItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BoxItemViewHolder(LayoutInflater.from(context).inflate(R.layout.box_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(BoxItemViewHolder holder, int position) {
            VRGiftPacksList.VRGiftPacksItem item = items.get(position);
            CommonUtils.loadImageWithFade(context, item.thumbnailUrl, holder.imageView);
            holder.priceTextView.setText("\uffe5" + AppHelper.formatDecimal(item.price));
            holder.nameTextView.setText(item.name);
            // received is read from the activity at bind time, so the mark only appears once pages
            // are rebuilt after the flag is set.
            if (activity.received) {
                holder.animationView.setVisibility(View.VISIBLE);
                if (playAnimation) {
                    // X scale stays at 1 while Y grows from 0 to 1, pivoting on the view's own
                    // bottom-right corner, so the mark grows upward from its bottom edge over 500
                    // ms.
                    Animation animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f,
                            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
                    animation.setDuration(500);
                    holder.animationView.setAnimation(animation);
                }
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }
    }
}
