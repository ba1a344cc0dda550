/*
 * Player overlay that inflates the control layout and switches its preview image, loading spinner,
 * pause panel and play panel according to each PlayerManager status it is given. Taps on the play,
 * pause and mute buttons go to the OnClickButtonListener registered with setListener, and each tap
 * also records a statistics event. Every event is tagged with a film source built from the styled
 * source attribute and the optional app name. A tap on the mask shows the play panel, and a
 * delayed handler message hides it again after 2000 ms.
 */
package com.mi.dlabs.vr.thor.app.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.thor.R;

import java.util.HashMap;
import java.util.Map;

public class MyControlView extends RelativeLayout implements OnStatusChangedListener {

    /**
     * Kept for Glide loading in setPreviewResource.
     */
    private Context mContext;

    private OnClickButtonListener mListener;

    /**
     * Shown by onClickMask and hidden either by a later tap (INVISIBLE) or by the delayed handler
     * message (GONE).
     */
    View mPlayView;
    private View mPauseView;
    private View mLoadingView;
    private ImageView mVideoPause;
    private ImageView mVideoPlay;
    private ImageView mVideoExtend;
    private ImageView mVideoMute;
    private ImageView mLoadingIv;
    private ImageView mPreviewIv;

    // Hides the play controls once the delayed dismiss message arrives
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 0 is handled, the value that sendDismissPlayViewMessageDelayed posts.
            if (msg.what == 0) {
                if (null != mPlayView) {
                    mPlayView.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * String resource id read from index 0 of the MyControlView styleable, defaulting to
     * stat_film_source_app_detail_activity; buildFilmSource resolves it.
     */
    private int sourceId;
    /**
     * Optional suffix for the film source; null or empty leaves it off.
     */
    private String appName;

    public MyControlView(Context context) {
        this(context, null);
    }

    public MyControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The other constructors chain here with null attributes and zero styles, so the default
     * sourceId applies to code-built instances.
     */
    public MyControlView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyControlView);
        sourceId = typedArray.getResourceId(0, R.string.stat_film_source_app_detail_activity);
        typedArray.recycle();
        initViews(context);
    }

    /**
     * Affects only statistics recorded after this call.
     */
    public void setAppName(String name) {
        this.appName = name;
    }

    /**
     * A null listener is ignored, which keeps any earlier listener and click handlers in place.
     */
    public void setListener(OnClickButtonListener l) {
        if (l == null) {
            return;
        }
        this.mListener = l;
        // The pause and play buttons both send BUTTON.PLAY, and the listener decides what that
        // means; only the recorded label differs (stop or play).
        mVideoPause.setOnClickListener(v -> {
            l.onClickButton(BUTTON.PLAY);
            recordPlayStat(R.string.stat_film_switch_stop);
        });
        mVideoPlay.setOnClickListener(v -> {
            l.onClickButton(BUTTON.PLAY);
            recordPlayStat(R.string.stat_film_switch_play);
        });
        mVideoMute.setOnClickListener(v -> {
            l.onClickButton(BUTTON.MUTE);
            // Toggle the icon depending on whether the mute drawable is currently shown
            Drawable.ConstantState video_mute1 = mVideoMute.getDrawable().getConstantState();
            Drawable.ConstantState video_mute = getResources().getDrawable(R.drawable.video_mute).getConstantState();
            // Drawables loaded from the same resource share one ConstantState, so identity tells
            // whether the mute icon is showing; a tap on it shows speak and records speak, and any
            // other icon flips to mute.
            if (video_mute1 == video_mute) {
                mVideoMute.setImageResource(R.drawable.video_speak);
                recordMuteStat(R.string.stat_film_switch_speak);
            } else {
                mVideoMute.setImageResource(R.drawable.video_mute);
                recordMuteStat(R.string.stat_film_switch_mute);
            }
        });
    }

    /**
     * Extend taps record no statistic here; recordExtendStatByClick and recordExtendStatByAuto are
     * public for the owner to call.
     */
    public void setExtendListener(OnClickListener listener) {
        if (listener == null) {
            return;
        }
        mVideoExtend.setOnClickListener(listener);
    }

    /**
     * Changes only the icon: true shows shrink, false shows extend.
     */
    public void setIsExtend(boolean status) {
        if (status) {
            mVideoExtend.setImageResource(R.drawable.video_shrink);
        } else {
            mVideoExtend.setImageResource(R.drawable.video_extend);
        }
    }

    public void setPreviewResource(String imgUrl){
        CommonUtils.loadImageWithFade(mContext, imgUrl, mPreviewIv);
    }

    public void setPreviewResource(int resourceId){
        CommonUtils.loadImageFromResource(mContext, resourceId, mPreviewIv);
    }

    /**
     * Visibility of the preview image set by setPreviewResource.
     */
    public int getResourceVisible() {
        // INIT sets the preview VISIBLE, and LOADING, PAUSE, PLAYING and FAILED set it INVISIBLE.
        return mPreviewIv.getVisibility();
    }

    private void initViews(Context context) {
        // Inflating with attachToRoot true adds the layout to this view, so each lookup below
        // searches this view's children.
        View view = LayoutInflater.from(context).inflate(R.layout.exo_player_control_view, this, true);
        mPlayView = view.findViewById(R.id.play_view);
        mPauseView = view.findViewById(R.id.pause_view);
        mLoadingView = view.findViewById(R.id.loading_view);
        mVideoPause = (ImageView) view.findViewById(R.id.video_pause);
        mVideoPlay = (ImageView) view.findViewById(R.id.video_play);
        mVideoExtend = (ImageView) view.findViewById(R.id.video_extend);
        mVideoMute = (ImageView) view.findViewById(R.id.video_mute);
        mLoadingIv = (ImageView) view.findViewById(R.id.loading_iv);
        mPreviewIv = (ImageView) view.findViewById(R.id.preview_img);
    }

    @Override
    public void onStatusChanged(PlayerManager.STATUS status) {
        // PLAYING leaves mPlayView untouched, so whatever onClickMask last set persists. INIT does
        // not touch the loading or play views.
        switch (status) {
            case INIT:
                mPreviewIv.setVisibility(VISIBLE);
                mPauseView.setVisibility(VISIBLE);
                break;
            case LOADING:
                mPreviewIv.setVisibility(INVISIBLE);
                mLoadingView.setVisibility(VISIBLE);
                // Each LOADING starts a new rotation, which replaces any animation already running
                // on the icon.
                startAnimation();
                mPauseView.setVisibility(INVISIBLE);
                mPlayView.setVisibility(INVISIBLE);
                break;
            case PAUSE:
                mPreviewIv.setVisibility(INVISIBLE);
                mLoadingView.setVisibility(INVISIBLE);
                stopAnimation();
                mPlayView.setVisibility(INVISIBLE);
                mPauseView.setVisibility(VISIBLE);
                break;
            case PLAYING:
                mPreviewIv.setVisibility(INVISIBLE);
                mLoadingView.setVisibility(INVISIBLE);
                stopAnimation();
                mPauseView.setVisibility(INVISIBLE);
                break;
            case FAILED:
                mPreviewIv.setVisibility(INVISIBLE);
                mLoadingView.setVisibility(INVISIBLE);
                stopAnimation();
                mPlayView.setVisibility(INVISIBLE);
                mPauseView.setVisibility(VISIBLE);
                AppHelper.showToastRes(R.string.video_player_failed);
                break;
            case MUTE:
                // Keeps the icon in step with the mute-toggle comparison in setListener.
                mVideoMute.setImageResource(R.drawable.video_mute);
                break;
            default:
                break;
        }
    }

    /**
     * The play panel appears only while both panels are hidden, as during playback with the
     * controls dismissed. If the paused panel shows, a tap only hides the play panel. A second tap
     * within 2000 ms hides it at once, but the pending message still fires and sets GONE.
     */
    public void onClickMask() {
        if (mPlayView.getVisibility() != VISIBLE && mPauseView.getVisibility() != VISIBLE) {
            mPlayView.setVisibility(VISIBLE);
            sendDismissPlayViewMessageDelayed(2000);
        } else {
            mPlayView.setVisibility(INVISIBLE);
        }
    }

    private void sendDismissPlayViewMessageDelayed(long delayMillis) {
        // A null token clears every pending message, so each show restarts a full delay rather
        // than stacking dismissals.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(0, delayMillis);
    }

    private void startAnimation() {
        // One full turn about the icon centre every 500 ms, at constant speed, repeating until
        // stopAnimation clears it.
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        if(null != mLoadingIv){
            mLoadingIv.startAnimation(animation);
        }
    }
    private void stopAnimation(){
        if(null != mLoadingIv){
            mLoadingIv.clearAnimation();
        }
    }

    /**
     * Logs key_film_play_btn under category_stat_count with the film source and the resolved play
     * or stop label.
     */
    private void recordPlayStat(int resId) {
        Map<String, String> map = new HashMap<>();
        map.put("FilmSource", buildFilmSource());
        map.put("switch", getResources().getString(resId));
        StatisticsHelper.recordEventWithParams("category_stat_count", "key_film_play_btn", map);
    }

    /**
     * Same shape as recordPlayStat, but under key_film_mute_btn with the mute or speak label.
     */
    private void recordMuteStat(int resId) {
        Map<String, String> map = new HashMap<>();
        map.put("FilmSource", buildFilmSource());
        map.put("switch", getResources().getString(resId));
        StatisticsHelper.recordEventWithParams("category_stat_count", "key_film_mute_btn", map);
    }

    /**
     * The full-screen event adds a type of click-button, which separates it from the
     * sensor-triggered variant below.
     */
    public void recordExtendStatByClick(int resId) {
        Map<String, String> map = new HashMap<>();
        map.put("FilmSource", buildFilmSource());
        map.put("switch", getResources().getString(resId));
        map.put("type", getResources().getString(R.string.stat_film_type_click_btn));
        StatisticsHelper.recordEventWithParams("category_stat_count", "key_film_full_screen_btn", map);
    }

    /**
     * Same event as recordExtendStatByClick, typed as sensor instead of click.
     */
    public void recordExtendStatByAuto(int resId) {
        Map<String, String> map = new HashMap<>();
        map.put("FilmSource", buildFilmSource());
        map.put("switch", getResources().getString(resId));
        map.put("type", getResources().getString(R.string.stat_film_type_sensor));
        StatisticsHelper.recordEventWithParams("category_stat_count", "key_film_full_screen_btn", map);
    }

    /**
     * With the source string "A" and appName "B" this returns "A_B"; a null or empty appName gives
     * just "A".
     */
    private String buildFilmSource() {
        String filmSource = getResources().getString(sourceId);
        if (TextUtils.isEmpty(appName)) {
            return filmSource;
        }
        return filmSource + "_" + appName;
    }

    /**
     * Package-private; this class never sends EXTEND itself.
     */
    enum BUTTON {
        PLAY, MUTE, EXTEND
    }
}
