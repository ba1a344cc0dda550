/*
 * Shows a looping ring animation, with a cancel button that runs the host activity's back
 * handling.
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

public class ControllerRingFragment extends BaseFragment {

    @Bind(R.id.ring_anim)
    LottieAnimationView mRingAnim;
    @Bind(R.id.cancel_btn)
    CustomTextView mCancelBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.controller_ring_fragment, container, false);
        ButterKnife.bind(this, contentView);
        initViews();
        return contentView;
    }

    private void initViews() {
        mCancelBtn.setOnClickListener(v -> getActivity().onBackPressed());
        // The animation JSON is loaded from the app's assets, and the images it refers to are
        // looked up in the controller-ring-images folder there.
        mRingAnim.setAnimation("animation-controller-ring.json");
        mRingAnim.setImageAssetsFolder("controller-ring-images/");
        // Looping makes the animation repeat for as long as the view is shown.
        mRingAnim.loop(true);
        mRingAnim.playAnimation();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
