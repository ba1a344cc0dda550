/*
 * Shows controller upgrade progress as a percentage and a hint text beside a continuously spinning
 * image. setPercent and setHint may be called before the view exists or after it is destroyed.
 * They always store the value in a field and push it to the text view only while it is bound, and
 * onCreateView copies the stored values into the freshly bound views.
 */
package com.mi.dlabs.vr.thor.controller.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mi.dlabs.vr.commonbiz.ui.basefragment.BaseFragment;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomImageView;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

public class ControllerUpgradingFragment extends BaseFragment{

    @Bind(R.id.rotate_round)
    CustomImageView mRotateRound;

    @Bind(R.id.percent)
    CustomTextView mPercent;

    @Bind(R.id.hint)
    CustomTextView mHint;

    /**
     * These hold the last values passed to the setters. percent starts at 0 and hint starts empty,
     * which is what a view created before any setter call shows.
     */
    private int percent;
    private String hint = "";

    public ControllerUpgradingFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.controller_upgrading_fragment, container, false);
        ButterKnife.bind(this, view);
        mPercent.setText(String.valueOf(percent));
        mHint.setText(hint);
        initAnimation();
        return view;
    }

    private void initAnimation() {
        // Rotates from 360 to 0 degrees about the view's centre (0.5 of its width and height), so
        // it turns counter-clockwise, one full turn every 800 ms at constant speed, repeating
        // forever.
        RotateAnimation rotateAnimation = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(800);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateRound.setAnimation(rotateAnimation);
        rotateAnimation.start();
    }

    public void setPercent(int percent) {
        this.percent = percent;
        if(mPercent != null) {
            mPercent.setText(String.valueOf(percent));
        }
    }

    public void setHint(String hint) {
        this.hint = hint;
        if(mHint != null) {
            mHint.setText(hint);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
