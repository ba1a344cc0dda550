/*
 * Shows a video player screen with a transparent title bar drawn under a translucent status bar.
 * Taps on the control view either toggle its mask or, when they come quickly after a previous tap,
 * switch between portrait and landscape. The activity goes full screen and sets the control view
 * to its extended state whenever it is in landscape, both on resume and on configuration change.
 * The player manager is reset on every pause.
 */
package com.mi.dlabs.vr.thor.init.v1o;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseActivity;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.app.utils.MyControlView;
import com.mi.dlabs.vr.thor.app.utils.MyPlayerView;
import com.mi.dlabs.vr.thor.app.utils.PlayerManager;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleB;

public class VideoPlayerActivity extends BaseActivity{

    @Bind(R.id.title_bar)
    TitleBarStyleB titleBar;

    @Bind(R.id.player_view)
    MyPlayerView playerView;

    @Bind(R.id.control_view)
    MyControlView controlView;

    private PlayerManager playerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFitsSystemWindows(R.layout.video_player_fragment);
        ButterKnife.bind(this);

        CommonUtils.setTranslucentStatusBar(this, true);
        CommonUtils.setLayoutNoLimits(this, true);
        titleBar.setBackgroundColor(Color.TRANSPARENT);
        // Because the layout extends under the status bar, the status bar height is added to the
        // title bar's top padding so its content is not covered.
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + (int) CommonUtils.getStatusBarHeight(this), titleBar.getPaddingRight(), titleBar.getPaddingBottom());

        initViews();

    }

    private void initViews(){
        controlView.setOnClickListener(v -> onClickControlView());
        controlView.setExtendListener(v -> onClickExtendBtn());
        playerManager = new PlayerManager(this);
    }

    /**
     * Time of the previous tap on the control view; together with the 700 ms window it decides
     * whether a tap counts as a double tap.
     */
    protected long mLastClickControlViewTime = 0;
    protected int mClickControlViewTimes = 0;
    private void onClickControlView(){
        // A tap within 700 ms of the previous one rotates the screen; any slower tap toggles the
        // mask. For example, taps at 0 ms and 500 ms give mask then rotate, and a third tap at
        // 1000 ms rotates again, because the timestamp is refreshed on every tap.
        if (System.currentTimeMillis() - mLastClickControlViewTime < 700){
            mClickControlViewTimes += 1;
            if (mClickControlViewTimes > 0){
                onClickExtendBtn();//双击事件
            }
        } else {
            controlView.onClickMask();
            mClickControlViewTimes = 0;
        }
        mLastClickControlViewTime = System.currentTimeMillis();
    }


    /**
     * From portrait this forces landscape. From any other orientation it requests portrait and
     * then hands orientation back to the user's rotation setting.
     */
    private void onClickExtendBtn(){
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    private void initVideoPlayer() {
        updateVideoPlayerOrientation();
    }

    /**
     * Keeps the full-screen flag and the control view's extended state matching the current
     * orientation.
     */
    private void updateVideoPlayerOrientation(){
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            CommonUtils.setFullScreen(this, true);
            controlView.setIsExtend(true);
        } else {
            CommonUtils.setFullScreen(this, false);
            controlView.setIsExtend(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateVideoPlayerOrientation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initVideoPlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerManager != null){
            // Resets playback on every pause, but only once initViews has created the manager.
            playerManager.reset();
        }
    }
}
