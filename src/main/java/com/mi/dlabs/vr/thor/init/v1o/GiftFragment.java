/*
 * Shows the gift packs held by the hosting V1OInitActivity as horizontal pages of cards, and lets
 * the user claim them with one button. onCreateView must run initVariables, initAdapter and
 * initView in that order: the first reads the gift list and derives the page size and count, the
 * second gives the items to MyPagerAdapter, and the third sets the texts, the indicator and the
 * button. A first press sends the claim request, and on success a CountDownTimer steps through the
 * pages so that each rebuilt page plays its reveal animation. A later press opens
 * ThorMainActivity.
 */
package com.mi.dlabs.vr.thor.init.v1o;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.CommonUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRGiftPacksList;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.main.ThorMainActivity;
import com.mi.dlabs.component.carousel.BannerIndicateView;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;
import com.mi.dlabs.vr.vrbiz.event.GiftReceivedEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GiftFragment extends BaseInitFragment {
    private static final String SUPER_GIFT = "super";
    private static final String GIFT_2D = "2d";

    /**
     * Cards per page; the default 4 is replaced in initVariables by a value derived from the
     * screen width.
     */
    private int mPageSize = 4;

    @Bind(R.id.box_viewpager)
    ViewPager mBoxViewPager;
    @Bind(R.id.receive_button)
    TextView mReceiveButton;
    @Bind(R.id.indicator)
    BannerIndicateView mIndicateView;
    @Bind(R.id.app_box_hint)
    TextView mBoxHint;
    @Bind(R.id.app_box_title)
    TextView mBoxTitle;

    private List<VRGiftPacksList.VRGiftPacksItem> mDataList;
    private int mPageCount;
    private String mType;
    private double mTotalPrice;
    /**
     * Set on the first receive press and never reset; it switches the next press to opening the
     * main screen, and it makes every card show its animation view when bound.
     */
    private boolean mButtonClicked;

    private DeviceRecord mCurrentDevice;
    private static final long ANIMATION_TIME_OUT = TimeUnit.SECONDS.toMillis(1);
    /**
     * Index of the next page the timer scrolls to and animates; it also sets the starting
     * indicator position.
     */
    int mCurrentPage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_box_activity,container,false);
        ButterKnife.bind(this,view);
        initVariables();
        initAdapter();
        initView();
        return view;
    }

    private void initVariables() {
        try {
            VRGiftPacksList.VRGiftPacksListData giftList = ((V1OInitActivity)getActivity()).mGiftList;
            // The list is taken only when it is non-empty, so a missing or empty list leaves
            // mDataList null and mTotalPrice 0; a failed cast or lookup is logged and has the same
            // result.
            if (giftList != null && giftList.items != null && giftList.items.size() > 0) {
                mDataList = giftList.items;
                mTotalPrice = giftList.totalPrice;
                mType = giftList.type;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        // The width left after 215 dp is split into 93 dp slots with integer division: a 1440 px
        // wide screen at density 2 gives (1440 - 430) / 186 = 5 cards per page.
        mPageSize = (AppContextHolder.getScreenWidth() - CommonUtils.contextDipToPx(AppContextHolder.getContext(), 215.0F)) /
                CommonUtils.contextDipToPx(AppContextHolder.getContext(), 93.0F);

        // Rounds up so that a partial last page counts: 12 items at 5 per page give 3 pages.
        mPageCount = mDataList == null ? 0 : (int) Math.ceil((float) mDataList.size() / mPageSize);
        mCurrentDevice = VRBizManager.getInstance2().getCurrentDevice();
    }

    MyPagerAdapter mAdapter;

    private void initView() {
        mBoxTitle.setPadding(mBoxTitle.getPaddingLeft(), mBoxTitle.getPaddingTop() + (int)CommonUtils.getStatusBarHeight(getActivity()),
                mBoxTitle.getPaddingRight(), mBoxTitle.getPaddingBottom());
        // mTotalPrice is above 0 only when initVariables stored a list, so mDataList is not null
        // inside this branch.
        if (mTotalPrice > 0 && mDataList.size() > 0) {
            mBoxHint.setText(getResources().getString(R.string.app_box_hint, String.valueOf(mTotalPrice), mDataList.size()));
        } else {
            mBoxHint.setVisibility(View.GONE);
        }

        if (SUPER_GIFT.equals(mType)) {
            mBoxTitle.setText(getString(R.string.app_box_title_super));
        }

        mReceiveButton.setFitsSystemWindows(true);
        mBoxViewPager.setFitsSystemWindows(true);
        mBoxViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // With clipping off, the 120 px right padding leaves room for the next page to show beside
        // the current one.
        mBoxViewPager.setClipToPadding(false);
        mBoxViewPager.setPadding(0,0,120,0);

        // Runs for (mPageCount + 1) seconds with a one-second interval, ticking about once per
        // page. Each tick scrolls to mCurrentPage, marks that page in the adapter so it rebuilds
        // with the animation, and then advances. The timer is started only after a successful
        // claim.
        CountDownTimer timer = new CountDownTimer((mPageCount + 1) * ANIMATION_TIME_OUT,ANIMATION_TIME_OUT) {
            @Override
            public void onTick(long millisUntilFinished) {
                mBoxViewPager.setCurrentItem(mCurrentPage,true);
                mAdapter.buttonClicked(mCurrentPage);
                mCurrentPage++;
            }

            @Override
            public void onFinish() {

            }
        };

        mReceiveButton.setOnClickListener(v -> {
            // Any press after the first, whether the claim succeeded or not, leaves for
            // ThorMainActivity.
            if (mButtonClicked) {
                Intent intent = new Intent( getActivity(), ThorMainActivity.class );
                getActivity().startActivity(intent);
                getActivity().finish();
            } else {
                // The flag is set before the request goes out, so a press made while the request
                // is pending already takes the leave branch.
                mButtonClicked = true;
                VRBizManager.getInstance2().getAppHttpManager().receiveGiftPacksList(mType, GIFT_2D, mCurrentDevice.getDeviceId(), (response, volleyError) -> {
                    VRBaseResponse baseResponse = (VRBaseResponse) response;

                    // The reply is handled on the main thread because it changes views and starts
                    // the timer.
                    AppContextHolder.getMainHandler().post(() -> {
                        if(baseResponse != null && baseResponse.isSuccess()) {
                            timer.start();
                            AppHelper.showToastRes(R.string.click_to_get_it_succeed);
                            mBoxHint.setText(R.string.app_box_receive_hint);
                            mReceiveButton.setText(R.string.click_to_entry_app);
                            EventBus.getDefault().post(new GiftReceivedEvent(true));
                        } else {
                            AppHelper.showToastRes(R.string.click_to_get_it_failed);
                            mReceiveButton.setText(R.string.click_to_entry_app);
                            EventBus.getDefault().post(new GiftReceivedEvent(false));
                        }
                    });
                });
            }
        });

        // The indicator is shown only when there is more than one page; the listener below keeps
        // its index in step with the selected page.
        if (mPageCount > 1) {
            mIndicateView.setCount(mPageCount);
            mIndicateView.setCurrentIndex(mCurrentPage);
        } else {
            mIndicateView.setVisibility(View.GONE);
        }

        mBoxViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                mIndicateView.setCurrentIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    private void initAdapter() {
        mAdapter = new MyPagerAdapter(getActivity());
        mAdapter.setDataList(mDataList);
        mBoxViewPager.setAdapter(mAdapter);
    }

    @Override
    public void onBLEStatusChanged(BLEStatusChangedListener.BLE_STATUS showingstatus){

    }

    /**
     * Splits the item list into pages of mPageSize cards, each page holding a RecyclerView that
     * does not scroll.
     */
    public class MyPagerAdapter extends PagerAdapter {
        private List<VRGiftPacksList.VRGiftPacksItem> mDataList;
        private Context mContext;
        /**
         * The page whose next rebuild plays the reveal animation; -1 means no page.
         */
        private int pageClicked = -1;

        public MyPagerAdapter(Context context) {
            mContext = context;
        }

        public void buttonClicked(int page) {
            pageClicked = page;
            // Because getItemPosition returns POSITION_NONE, this makes the ViewPager discard and
            // re-create its pages, so instantiateItem runs again and sees the new pageClicked.
            notifyDataSetChanged();
        }

        public void setDataList(List<VRGiftPacksList.VRGiftPacksItem> dataList) {
            mDataList = dataList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDataList == null ? 0 : (int) Math.ceil((float) mDataList.size() / mPageSize);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.box_list, container, false);
            RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.box_list_view);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            BoxItemAdapter itemAdapter = new BoxItemAdapter();
            // A page takes items from position * mPageSize up to the start of the next page or the
            // end of the list: with 5 per page and 12 items, page 2 holds items 10 and 11.
            int offset = position * mPageSize;
            List<VRGiftPacksList.VRGiftPacksItem> itemList = new ArrayList<>();

            for(int i=offset; i < mDataList.size() && i<(position + 1) * mPageSize; i++) {
                itemList.add(mDataList.get(i));
            }

            itemAdapter.setDataList(itemList);
            recyclerView.setAdapter(itemAdapter);
            // Vertical scrolling is turned off so the card list stays fixed within its page.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });

            // Only the page that matches pageClicked gets its cards animated; the other pages are
            // rebuilt without it.
            if (pageClicked == position) {
                itemAdapter.startAnimation();
            }

            container.addView(itemView);
            return itemView;
        }

        class BoxItemViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
            private RoundedImageView roundedImageView;
            private TextView priceTextView;
            private TextView nameTextView;
            private TextView animationView;
            public BoxItemViewHolder(View itemView) {
                super(itemView);
                roundedImageView = (RoundedImageView) itemView.findViewById(R.id.image_view);
                priceTextView = (TextView) itemView.findViewById(R.id.price_tv);
                nameTextView = (TextView) itemView.findViewById(R.id.name_tv);
                animationView = (TextView) itemView.findViewById(R.id.animation_view);
            }
        }

        class BoxItemAdapter extends android.support.v7.widget.RecyclerView.Adapter<BoxItemViewHolder> {
            private List<VRGiftPacksList.VRGiftPacksItem> mDataList;
            /**
             * Set only by startAnimation; once it is true, every later bind in this adapter
             * attaches the scale animation.
             */
            private boolean isStartAnimation = false;

            private BoxItemAdapter() {}

            public void setDataList(List<VRGiftPacksList.VRGiftPacksItem> dataList) {
                mDataList = dataList;
                notifyDataSetChanged();
            }

            @Override
            public BoxItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.box_list_item, parent, false);
                return new BoxItemViewHolder(view);
            }

            @Override
            public void onBindViewHolder(BoxItemViewHolder holder, int position) {
                if (holder != null && mDataList != null) {
                    VRGiftPacksList.VRGiftPacksItem item = mDataList.get(position);
                    CommonUtils.loadImageWithFade(mContext, item.thumbnailUrl, holder.roundedImageView);
                    // Puts the fullwidth yen sign before the price text from
                    // AppHelper.formatDecimal.
                    holder.priceTextView.setText("\uffe5"+AppHelper.formatDecimal(item.price));
                    holder.nameTextView.setText(item.name);
                    // Once the claim has been pressed, every card shows its animation view, but
                    // only cards on a page rebuilt through startAnimation get the scale.
                    if (mButtonClicked) {
                        holder.animationView.setVisibility(View.VISIBLE);
                        if (isStartAnimation) {
                            // The X scale stays 1 while the Y scale grows from 0 to 1 around the
                            // bottom-right corner, so the view grows upward from its bottom edge
                            // over 500 ms.
                            Animation animation = new ScaleAnimation(1.0f,1.0f,0.0f,1.0f, Animation.RELATIVE_TO_SELF,1.0f,
                                    Animation.RELATIVE_TO_SELF,1.0f);
                            animation.setDuration(500);
                            holder.animationView.setAnimation(animation);
                        }
                    }

                }
            }

            @Override
            public int getItemCount() {
                return mDataList.size();
            }


            /**
             * Marks this page's cards to animate and rebinds them.
             */
            public void startAnimation(){
                isStartAnimation = true;
                notifyDataSetChanged();
            }
        }
    }
}
