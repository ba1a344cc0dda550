/*
 * Shows a looping search animation while the controller is being looked for, plus a cancel button
 * that goes back through the activity. It reports no status and keeps no listener. It only
 * inflates its layout, binds its views and starts the animation in onCreateView, then unbinds in
 * onDestroyView.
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

public class ControllerFindingFragment extends BaseFragment {
    @Bind(R.id.finding_anim)
    LottieAnimationView mFindAnim;

    @Bind(R.id.cancel_btn)
    CustomTextView mCancelBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.controller_finding_fragment, container, false);
        // Binding must come before initViews, which sets the click handler and animation on the
        // bound fields.
        ButterKnife.bind(this, rootView);

        initViews();

        return rootView;
    }

    private void initViews() {
        mCancelBtn.setOnClickListener(v -> getActivity().onBackPressed());

        // The animation JSON and its image folder are both paths inside the app's assets.
        mFindAnim.setAnimation("animation-controller-find.json");
        mFindAnim.setImageAssetsFolder("controller-find-images/");
        // loop(true) makes the animation restart at its end instead of stopping after one pass.
        mFindAnim.loop(true);
        mFindAnim.playAnimation();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
