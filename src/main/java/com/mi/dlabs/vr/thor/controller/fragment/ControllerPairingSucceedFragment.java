/*
 * Shows the pairing-succeeded screen and then closes the host activity by itself. onCreateView
 * binds the views, applies any stored title, starts the animations and schedules the close.
 * setTitleStr works before or after the view exists: it keeps the string for onCreateView and also
 * writes it at once if the title view is already bound.
 */
package com.mi.dlabs.vr.thor.controller.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.ui.basefragment.BaseFragment;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.ui.circle.Circle;
import com.mi.dlabs.vr.thor.ui.circle.CircleAngleAnimation;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomImageView;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

import io.reactivex.schedulers.Schedulers;

public class ControllerPairingSucceedFragment extends BaseFragment {

    @Bind(R.id.handle_get_circle)
    Circle mCircle;
    @Bind(R.id.handle_get)
    CustomImageView mGetIv;
    @Bind(R.id.connect_title)
    CustomTextView mConnectTitle;

    private String titleStr;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.controller_pairing_succeed_fragment, container, false);
        ButterKnife.bind(this, view);
        // A null or empty title keeps the layout's default text.
        if (titleStr != null && !TextUtils.isEmpty(titleStr)) {
            mConnectTitle.setText(titleStr);
        }
        initViews();
        startTimer();
        return view;
    }

    public void setTitleStr(String str) {
        titleStr = str;
        if (mConnectTitle != null) {
            mConnectTitle.setText(str);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void initViews() {
        CircleAngleAnimation animation = new CircleAngleAnimation(mCircle, 360);
        animation.setDuration(1000);
        mCircle.startAnimation(animation);

        // Four evenly spaced alpha keyframes over 1500 ms give roughly 500 ms per step: the image
        // stays invisible until about 500 ms, reaches 0.3 near 1000 ms and is fully opaque at 1500
        // ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mGetIv, "Alpha", 0f, 0.0f, 0.3f, 1f);
        animator.setDuration(1500);
        animator.start();
    }

    // Closes the screen on a background thread after a short delay.
    private void startTimer() {
        // The io scheduler runs the sleep off the main thread, so the animations keep running
        // during the 1500 ms wait, which matches the fade length.
        Schedulers.io().scheduleDirect(() -> {
            try {
                Thread.sleep(1500);
            } catch (Exception e) {
                Logger.logException(e);
            }
            // getActivity returns null once the fragment is detached, and in that case nothing is
            // closed.
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        });
    }
}
