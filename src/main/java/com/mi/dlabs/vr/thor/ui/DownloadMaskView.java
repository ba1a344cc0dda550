/*
 * Overlay for a download item that shows one state at a time from the inflated thor_download_mask
 * layout: a percentage with a progress bar, a status text, a download button or a spinning loading
 * icon. Each public method shows the views of its state and hides most of the others, so the
 * latest call decides what is on screen.
 */
package com.mi.dlabs.vr.thor.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomImageView;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

public class DownloadMaskView extends FrameLayout {
    private CustomTextView mProgressText;
    private ProgressBar mProgressbar;
    private CustomTextView mPauseText;
    private CustomImageView mDownloadBtn;

    private CustomImageView mLoadingIV;
    private Animation mRotateAnimation;

    /**
     * Last percentage shown by advance, already clamped to 0..100.
     */
    private int mProgressRatio = 0;

    public DownloadMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.thor_download_mask, this, true);
        mProgressText = (CustomTextView) findViewById(R.id.download_mask_text);
        mProgressbar = (ProgressBar) findViewById(R.id.download_mask_bar);
        mPauseText = (CustomTextView) findViewById(R.id.pause_text);
        mDownloadBtn = (CustomImageView) findViewById(R.id.download_btn);
        mLoadingIV = (CustomImageView) findViewById(R.id.loading_iv);

        mProgressRatio = 0;

        // One full turn about the icon's center every 500 ms at constant speed, repeated without
        // end until clearAnimation.
        mRotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(500);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
    }

    public void advance(float itemProgress) {
        mProgressText.setVisibility(View.VISIBLE);
        mProgressbar.setVisibility(View.VISIBLE);
        mPauseText.setVisibility(View.GONE);
        mDownloadBtn.setVisibility(View.GONE);
        // The loading rotation repeats forever, so each state that hides the icon clears it first
        // to stop it.
        mLoadingIV.clearAnimation();
        mLoadingIV.setVisibility(View.GONE);

        // Clamped to 0..100 and then truncated, so 42.7 shows 42, -3 shows 0 and 150 shows 100.
        mProgressRatio = (int) Math.min(Math.max(itemProgress, 0), 100);
        mProgressbar.setProgress(mProgressRatio);

        String percent = String.valueOf(mProgressRatio) + getResources().getString(R.string.percent_unit);
        SpannableString spannableString = new SpannableString(percent);
        // Only the final character is drawn at half size, so a one-character unit appears smaller
        // than the digits.
        spannableString.setSpan(new RelativeSizeSpan(0.5f), spannableString.length() - 1,
                spannableString.length(), 0);
        mProgressText.setText(spannableString);
    }

    private void setText(String text, boolean setVisible) {
        mProgressText.setVisibility(View.GONE);
        mPauseText.setVisibility(View.VISIBLE);
        mLoadingIV.clearAnimation();
        mLoadingIV.setVisibility(View.GONE);

        // INVISIBLE keeps the bar's space in layout, where GONE would not.
        mProgressbar.setVisibility(setVisible ? View.VISIBLE : View.INVISIBLE);
        mPauseText.setText(text);
        mDownloadBtn.setVisibility(View.GONE);
    }

    public void setDownload() {
        mProgressText.setVisibility(View.GONE);
        mProgressbar.setVisibility(View.INVISIBLE);
        mPauseText.setVisibility(View.GONE);
        mLoadingIV.clearAnimation();
        mLoadingIV.setVisibility(View.GONE);
        mDownloadBtn.setVisibility(View.VISIBLE);
    }

    private void setText(int text, boolean setVisible) {
        setText(getResources().getString(text), setVisible);
    }

    /**
     * Pending and paused keep the progress bar visible under the text; installing and manual
     * install hide it.
     */
    public void setPending() {
        setText(R.string.app_pending, true);
    }

    public void setInstalling() {
        setText(R.string.app_installing, false);
    }

    public void setPaused() {
        setText(R.string.download_paused, true);
    }

    public void setClick2Install() {
        setText(R.string.app_install_manually, false);
    }

    /**
     * Leaves the progress bar as the previous state set it and starts the rotation on the icon.
     */
    public void setLoading() {
        mProgressText.setVisibility(View.GONE);
        mPauseText.setVisibility(View.GONE);
        mDownloadBtn.setVisibility(View.GONE);
        mLoadingIV.setVisibility(View.VISIBLE);
        mLoadingIV.startAnimation(mRotateAnimation);
    }

}
