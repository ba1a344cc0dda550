/*
 * Pull-to-refresh header for a SuperSwipeRefreshLayout that switches between an arrow icon with a
 * hint, a looping loading animation and a VR animation, and forwards events to its own
 * OnRefreshListener. onRefresh starts loading. onRefreshFinish, only after onRefresh, shows the VR
 * animation; mHandler then calls onAsyncFinish 1100 ms later and restores the arrow icon 100 ms
 * after that.
 */
package com.mi.dlabs.vr.thor.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.mi.dlabs.component.swiperefresh.base.SuperSwipeRefreshLayout;
import com.mi.dlabs.vr.thor.R;

public class HeaderView extends RelativeLayout implements SuperSwipeRefreshLayout.OnRefreshListener {
    OnRefreshListener mListener;

    // 刷新图标
    ImageView mRefreshIv;
    // 刷新Lottie动画
    LottieAnimationView mRefreshView;
    // VR Lottie动画
    LottieAnimationView mVRView;
    // 刷新文本
    private TextView mRefreshTv;

    /**
     * Set by onRefresh and cleared by onRefreshFinish, so a finish without a refresh in progress
     * is ignored.
     */
    private boolean mIsRefreshing = false;

    private static final int MSG_REFRESH_FINISHED = 1;
    private static final int MSG_RESET_UI = 2;
    private static final long REFRESH_FINISHED_TIME_PERIOD = 1100;
    private static final long RESET_UI_TIME_PERIOD = 100;

    /**
     * Created with no Looper, so messages run on the thread that builds the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH_FINISHED) {
                if (mListener != null) { mListener.onAsyncFinish(); }
                // The icon is restored only after the listener has had onAsyncFinish, with a 100
                // ms gap.
                sendEmptyMessageDelayed(MSG_RESET_UI, RESET_UI_TIME_PERIOD);
            } else if (msg.what == MSG_RESET_UI) {
                // The hint text stays as onRefresh or onRefreshFinish set it until the next
                // onPullEnable.
                mRefreshIv.setVisibility(View.VISIBLE);
                mRefreshView.setVisibility(View.GONE);
                mVRView.setVisibility(View.GONE);
            }
        }
    };

    public HeaderView(Context context, OnRefreshListener listener) {
        super(context);
        mListener = listener;
        LayoutInflater.from(context).inflate(R.layout.header_view_layout, this, true);
        initViews();
    }

    private void initViews() {
        mRefreshIv = (ImageView)findViewById(R.id.refresh_iv);
        mRefreshView = (LottieAnimationView)findViewById(R.id.refresh_view);
        mVRView = (LottieAnimationView)findViewById(R.id.vr_view);
        mRefreshTv = (TextView)findViewById(R.id.refresh_tv);

        mRefreshView.setAnimation("animation-loading.json");
        mRefreshView.setImageAssetsFolder("loading-images/");
        mRefreshView.loop(true);
        mRefreshView.setVisibility(View.GONE);

        mVRView.setAnimation("animation-loading-vr.json");
        mVRView.setImageAssetsFolder("loading-vr-images/");
        mVRView.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        mIsRefreshing = true;
        mRefreshIv.setVisibility(View.GONE);
        mVRView.setVisibility(View.GONE);
        mRefreshTv.setText(R.string.loading_refresh_hint);
        mRefreshView.setVisibility(View.VISIBLE);
        // This animation was set to loop in initViews, while the VR animation is not set to loop.
        mRefreshView.playAnimation();

        if (mListener != null) { mListener.onRefresh(); }
    }

    @Override
    public void onPullDistance(int distance) {
        if (mListener != null) { mListener.onPullDistance(distance); }
    }

    @Override
    public void onPullEnable(boolean enable) {
        // A true enable picks the up arrow and hint; false picks the down ones.
        if (enable) {
            mRefreshIv.setImageResource(R.drawable.loading_up);
            mRefreshTv.setText(R.string.loading_up_hint);
        } else {
            mRefreshIv.setImageResource(R.drawable.loading_down);
            mRefreshTv.setText(R.string.loading_down_hint);
        }
    }

    @Override
    public void onRefreshFinish() {
        if (mIsRefreshing) {
            mIsRefreshing = false;
            mRefreshIv.setVisibility(View.GONE);
            mRefreshView.setVisibility(View.GONE);
            mRefreshTv.setText(R.string.loading_refresh_hint);
            mVRView.setVisibility(View.VISIBLE);
            mVRView.playAnimation();

            // Dropping any pending finish message first means refreshes finished within 1100 ms of
            // each other lead to one onAsyncFinish, timed from the latest.
            mHandler.removeMessages(MSG_REFRESH_FINISHED);
            mHandler.sendEmptyMessageDelayed(MSG_REFRESH_FINISHED, REFRESH_FINISHED_TIME_PERIOD);
        }
    }


    public interface OnRefreshListener {
        /**
         *  刷新完成后执行的异步任务
         *  异步任务完成后去掉refresh view
         */
        void onAsyncFinish();

        void onRefresh();

        /**
         * 下拉距离回调
         * @param distance  下拉的距离
         */
        void onPullDistance(int distance);
    }
}
