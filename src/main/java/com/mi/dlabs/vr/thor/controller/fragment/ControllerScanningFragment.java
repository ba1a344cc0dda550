/*
 * Shows the controller scanning screen: a looping Lottie animation played from bundled assets and
 * a cancel button that triggers the hosting activity's back action. Views are bound in
 * onCreateView before initViews uses them and unbound in onDestroyView.
 */
package com.mi.dlabs.vr.thor.controller.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.mi.dlabs.vr.commonbiz.ui.basefragment.BaseFragment;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

public class ControllerScanningFragment extends BaseFragment {

    @Bind(R.id.cancel_btn)
    CustomTextView mCancelBtn;

    @Bind(R.id.scan_anim)
    LottieAnimationView mScanAnim;

    public ControllerScanningFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.controller_scanning_fragment, container, false);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        mCancelBtn.setOnClickListener(v -> getActivity().onBackPressed());

        // The animation JSON draws its images from the assets folder set on the next line. Both
        // must be set before playAnimation starts it, and loop(true) makes it repeat for as long
        // as the view lives.
        mScanAnim.setAnimation("animation-controller-scan.json");
        mScanAnim.setImageAssetsFolder("controller-scan-images/");
        mScanAnim.loop(true);
        mScanAnim.playAnimation();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
