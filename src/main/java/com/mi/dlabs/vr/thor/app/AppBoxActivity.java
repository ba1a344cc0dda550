/*
 * Screen that shows a gift box from the gift list passed in the start intent. It pages the gifts
 * four to a page through the pager adapter and shows the total price when it is positive. The
 * receive button works in two steps. The first click marks the gifts received, posts an event and
 * sends the receive request. On a successful reply a countdown timer steps through the pages one
 * per second, making each page animate its received marks. The second click closes the screen, and
 * the back key is ignored.
 */
package com.mi.dlabs.vr.thor.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRGiftPacksList;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseActivity;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.component.carousel.BannerIndicateView;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;
import com.mi.dlabs.vr.vrbiz.event.GiftReceivedEvent;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AppBoxActivity extends BaseActivity {

    @Bind(R.id.box_viewpager)
    ViewPager mBoxViewPager;
    @Bind(R.id.receive_button)
    TextView mReceiveButton;
    @Bind(R.id.indicator)
    BannerIndicateView mIndicateView;
    @Bind(R.id.total_price)
    TextView mTotalPriceTv;
    DeviceRecord userInfo;
    /**
     * Set on the first button click; the page adapters read it when binding to decide whether to
     * show the received mark.
     */
    boolean received;
    /**
     * Index of the next page the timer shows, starting at 0 and advanced on each tick.
     */
    int currentPage;
    private static final long secondMillis = TimeUnit.SECONDS.toMillis(1L);
    private List<VRGiftPacksList.VRGiftPacksItem> giftItems;
    private int pageCount;
    private double totalPrice;
    private String giftType;
    AppBoxActivity$MyPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEnableGestureFinish(false);
        this.setContentView(R.layout.app_box_activity);
        ButterKnife.bind(this);
        com.bumptech.glide.CommonUtils.setTranslucentStatusBar(this, true);
        com.bumptech.glide.CommonUtils.setLayoutNoLimits(this, true);
        // The intent extra is written by start under the same key.
        VRGiftPacksList.VRGiftPacksListData giftPacksListData = (VRGiftPacksList.VRGiftPacksListData)this.getIntent().getSerializableExtra("EXTRA_GIFT_LIST");
        // Only a non-empty list is adopted; otherwise giftItems stays null, totalPrice 0 and
        // giftType null, giving zero pages.
        if(giftPacksListData != null && giftPacksListData.items != null && giftPacksListData.items.size() > 0) {
            this.giftItems = giftPacksListData.items;
            this.totalPrice = giftPacksListData.totalPrice;
            this.giftType = giftPacksListData.type;
        }

        // Same rounding as the adapter's getCount; for example, 5 items give 2 pages.
        this.pageCount = this.giftItems == null?0:(int)Math.ceil((double)((float)this.giftItems.size() / 4.0F));
        this.userInfo = VRBizManager.getInstance2().getCurrentDevice();
        // The activity serves both as the adapter's owner and as the context it inflates with.
        this.pagerAdapter = new AppBoxActivity$MyPagerAdapter(this, this);
        this.pagerAdapter.setItems(this.giftItems);
        this.mBoxViewPager.setAdapter(this.pagerAdapter);
        if(this.totalPrice > 0.0D) {
            this.mTotalPriceTv.setVisibility(View.VISIBLE);
            this.mTotalPriceTv.setText(this.getString(R.string.app_box_total_price, new Object[]{String.valueOf(this.totalPrice)}));
        } else {
            this.mTotalPriceTv.setVisibility(View.GONE);
        }

        this.mReceiveButton.setFitsSystemWindows(true);
        this.mBoxViewPager.setFitsSystemWindows(true);
        this.mBoxViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Runs for one second more than there are pages and ticks every second; for example, 3
        // pages give a 4000 ms timer. It is started only after a successful receive reply.
        final ReceiveCountDownTimer newCountDownTimer = new ReceiveCountDownTimer(this, (long)(this.pageCount + 1) * secondMillis, secondMillis);
        this.mReceiveButton.setOnClickListener(view -> handleReceiveClick(this, newCountDownTimer, view));
        // The indicator is shown only when there is more than one page.
        if(this.pageCount > 1) {
            this.mIndicateView.setCount(this.pageCount);
            this.mIndicateView.setCurrentIndex(this.currentPage);
        } else {
            this.mIndicateView.setVisibility(View.GONE);
        }

        this.mBoxViewPager.addOnPageChangeListener(new BoxPageChangeListener(this));
    }

    /**
     * Left empty so the back key does not close the box; the receive button's second click is the
     * way out.
     */
    @Override
    public void onBackPressed() {
    }

    public static void start(Context context, VRGiftPacksList.VRGiftPacksListData giftPacksListData) {
        Intent intent = new Intent(context, AppBoxActivity.class);
        intent.putExtra("EXTRA_GIFT_LIST", giftPacksListData);
        context.startActivity(intent);
    }

    // First click requests the gift packs; once received, a further click closes the box
    static void handleReceiveClick(AppBoxActivity activity, CountDownTimer timer, View view) {
        if (activity.received) {
            activity.finish();
        } else {
            // Set before the request is sent, so a further click while the request is pending
            // already finishes the activity.
            activity.received = true;
            // Reported as received before the request is sent, whatever the reply turns out to be.
            EventBus.getDefault().post(new GiftReceivedEvent(true));
            // userInfo is read here, so it must have been set by onCreate from the current device.
            VRBizManager.getInstance2().getAppHttpManager().receiveGiftPacksList(activity.giftType, "2d", activity.userInfo.getDeviceId(),
                    (response, errorCode) -> handleReceiveResponse(activity, timer, response, errorCode));
        }
    }

    static void handleReceiveResponse(AppBoxActivity activity, CountDownTimer timer, VRBaseResponse response,
            ApiErrorCode errorCode) {
        // The timer, success toast and hint text come only with a successful response. The button
        // text below changes whatever the reply.
        if (response != null && response.isSuccess()) {
            timer.start();
            AppHelper.showToastRes(R.string.click_to_get_it_succeed);
            activity.mTotalPriceTv.setText(R.string.app_box_receive_hint);
        }
        activity.mReceiveButton.setText(R.string.click_to_entry_app);
    }

    /**
     * Each tick shows the current page, lets its items play their animation and moves on to the
     * next page.
     */
    static class ReceiveCountDownTimer extends CountDownTimer {
        final AppBoxActivity activity;

        ReceiveCountDownTimer(AppBoxActivity activity, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.activity = activity;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Scrolls smoothly to the page, then marks it selected. Because the adapter rebuilds
            // all pages on that change, this page is built with its animation on.
            activity.mBoxViewPager.setCurrentItem(activity.currentPage, true);
            activity.pagerAdapter.setSelectedPosition(activity.currentPage);
            // No upper bound is checked here; the number of ticks is limited only by the timer's
            // length.
            activity.currentPage++;
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Keeps the indicator on the page shown.
     */
    static class BoxPageChangeListener implements ViewPager.OnPageChangeListener {
        final AppBoxActivity activity;

        BoxPageChangeListener(AppBoxActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Only the final selected position matters, so scroll progress and state callbacks are
            // left empty.
            activity.mIndicateView.setCurrentIndex(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
