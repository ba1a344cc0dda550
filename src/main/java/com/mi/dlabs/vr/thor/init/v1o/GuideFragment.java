/*
 * Runs the glasses guide step of initialization: a title, a confirm button and a video player that
 * switches between an inset portrait box and landscape full screen. onCreateView binds views,
 * builds a PlayerManager with autoplay off and starts an asynchronous gift-pack query that may
 * turn nextStep from FINISHED into GIFT. Confirm reports the current nextStep to the listener.
 * onResume sets up the player and onPause resets it, while orientation changes relayout the player
 * and record whether a click or a rotation caused them.
 */
package com.mi.dlabs.vr.thor.init.v1o;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRGiftPacksList;
import com.mi.dlabs.vr.commonbiz.config.AppConfig;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.app.utils.MyControlView;
import com.mi.dlabs.vr.thor.app.utils.MyPlayerView;
import com.mi.dlabs.vr.thor.app.utils.PlayerManager;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;

public class GuideFragment extends BaseInitFragment {


    /**
     * Stays FINISHED unless the gift query returns at least one item, which makes it GIFT.
     */
    private V1OInitActivity.INIT_STATUS nextStep = V1OInitActivity.INIT_STATUS.FINISHED;

    @Bind(R.id.title_tv)
    TextView titleTv;

    @Bind(R.id.confirm_btn)
    TextView confirmBtn;

    @Bind(R.id.player_area)
    RelativeLayout playerArea;
    /**
     * Screen width at view creation, used as the landscape video height; e.g. 1080 gives a video
     * 1920 wide (1080 * 1.778 rounded).
     */
    protected int fillParentWidth;
    /**
     * Screen width less 15 dp per side, the portrait box width; e.g. 1080 px with 45 px margins
     * gives 990 and a height of round(990 / 1.778) = 557.
     */
    protected int realParentWidth;

    @Bind(R.id.player_view)
    MyPlayerView playerView;

    @Bind(R.id.control_view)
    MyControlView controlView;
    /**
     * Time of the last control-view click and a count of clicks that came within 700 ms of the one
     * before.
     */
    protected long mLastClickControlViewTime = 0;
    protected int mClickControlViewTimes = 0;

    private PlayerManager playerManager;

    private static final String url = AppConfig.pointed("http://media.example/video/a310f6bb-86df-4b41-9986-9102486871cc-164d0c8a8e6.mp4");


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guide_fragment_layout,container,false);

        ButterKnife.bind(this,view);

        // Adds the status bar height to the title's top padding so the title starts below the
        // status bar.
        titleTv.setPadding(titleTv.getPaddingLeft(),titleTv.getPaddingTop() + (int)CommonUtils.getStatusBarHeight(getActivity()),
                titleTv.getPaddingRight(),titleTv.getPaddingBottom());

        fillParentWidth = AppContextHolder.getScreenWidth();
        realParentWidth = AppContextHolder.getScreenWidth() - CommonUtils.activityDipToPx(getActivity(), 15.0F) * 2;

        controlView.setPreviewResource(R.drawable.guide_glasses);

        controlView.setOnClickListener(v -> onClickControlView());
        controlView.setExtendListener(v -> onClickExtendBtn());


        playerManager = new PlayerManager(getActivity());
        playerManager.setAutoPlay(false);

        // nextStep is read at click time, so a gift response arriving after the click no longer
        // changes the step.
        confirmBtn.setOnClickListener(v -> {
            mListener.onInitStatusChanged(nextStep);

            StatisticsHelper.recordEvent("category_stat_count", "key_init_glass_guide_next_btn");
        });


        queryGiftList();

        return view;
    }

    @Override
    public void onBLEStatusChanged(BLEStatusChangedListener.BLE_STATUS bleStatus) {


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }


    /**
     * Only a successful response with a non-empty item list stores the data on the host activity
     * and sets GIFT; null, failed or empty responses leave FINISHED.
     */
    private void queryGiftList(){
        String userId = VRBizManager.getInstance().getUserId();

        VRBizManager.getInstance().getAppHttpManager().getGiftPacksList(userId, (response, error) -> {
            VRGiftPacksList giftPacksList = (VRGiftPacksList) response;
            if (giftPacksList != null && giftPacksList.isSuccess()) { //请求成功
                if(giftPacksList.data != null && giftPacksList.data.items != null && giftPacksList.data.items.size() > 0){
                    // If the host is not a V1OInitActivity the cast throws before nextStep is
                    // assigned, so the error is logged and the step stays FINISHED.
                    try {
                        ((V1OInitActivity)getActivity()).mGiftList = giftPacksList.data;
                        nextStep = V1OInitActivity.INIT_STATUS.GIFT;
                    }catch (Exception e){

                        Logger.logError(e);
                    }



                }
            }
        });
    }


    /**
     * A click under 700 ms after the previous one raises the count above zero and toggles full
     * screen; a slower click toggles the mask and resets the count. The time is stored after every
     * click, so in a run of fast taps each one after the first toggles again.
     */
    private void onClickControlView() {
        if ((System.currentTimeMillis() - mLastClickControlViewTime) < 700){
            mClickControlViewTimes ++ ;
            if (mClickControlViewTimes > 0){
                onClickExtendBtn();
            }
        }else {
            controlView.onClickMask();
            mClickControlViewTimes = 0;
        }
        mLastClickControlViewTime = System.currentTimeMillis();
    }

    /**
     * Marks the next configuration change as caused by the extend button.
     */
    private boolean mIsClickBtn = false ;
    private void onClickExtendBtn() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            controlView.recordExtendStatByClick(R.string.stat_film_switch_enter_full_screen);
            mIsClickBtn = true ;

        } else {
            // Forcing portrait and then handing orientation back to the user lets the device
            // rotate freely after leaving full screen.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            controlView.recordExtendStatByClick(R.string.stat_film_switch_exit_full_screen);
            mIsClickBtn = true ;
        }
    }


    /**
     * Runs on every resume after onPause reset the player; the layout is refreshed even when the
     * player is not initialized.
     */
    private void initVideoPlayer() {
        if (!TextUtils.isEmpty(url) && playerManager != null) {
            playerManager.init(Uri.parse(url), playerView, controlView);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
        updateVideoPlayerOrientation();
    }

    private void updateVideoPlayerOrientation() {
        // Landscape hides system bars, title and button and centres a video 1.778 times as wide as
        // it is high; portrait restores them and fits the player area into the inset box.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            CommonUtils.setFullScreen(getActivity(), true);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            playerArea.setLayoutParams(params);

            RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(Math.round(fillParentWidth * 1.778f), fillParentWidth);
            videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            playerView.setLayoutParams(videoParams);
            controlView.setLayoutParams(videoParams);

            titleTv.setVisibility(View.GONE);
            confirmBtn.setVisibility(View.GONE);
            controlView.setIsExtend(true);
        } else {
            CommonUtils.setFullScreen(getActivity(), false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(realParentWidth, Math.round(realParentWidth / 1.778f));
            params.leftMargin = CommonUtils.activityDipToPx(getActivity(),15.0F);
            params.rightMargin = CommonUtils.activityDipToPx(getActivity(),15.0F);
            playerArea.setLayoutParams(params);

            titleTv.setVisibility(View.VISIBLE);
            confirmBtn.setVisibility(View.VISIBLE);
            controlView.setIsExtend(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateVideoPlayerOrientation();

        // A click flag consumes one change; any other change is recorded as automatic, by the
        // orientation now in effect.
        if (mIsClickBtn) {
            mIsClickBtn = false ;
        }else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                controlView.recordExtendStatByAuto(R.string.stat_film_switch_enter_full_screen);
            } else {
                controlView.recordExtendStatByAuto(R.string.stat_film_switch_exit_full_screen);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        initVideoPlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerManager != null) {
            playerManager.reset();
        }
    }

}
