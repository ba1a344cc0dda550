/*
 * Binds the cancel button and the Lottie animation view of a ControllerFindingFragment by id.
 * unbind sets both fields back to null.
 */
package com.mi.dlabs.vr.thor.controller.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

public class ControllerFindingFragment$$ViewBinder<T extends ControllerFindingFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the root view that the fragment passes to ButterKnife.bind. Each lookup fails,
     * naming the field, if its id is missing.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.cancel_btn, "field 'mCancelBtn'");
        target.mCancelBtn = finder.<CustomTextView>castView(view, R.id.cancel_btn, "field 'mCancelBtn'");
        view = finder.findRequiredView(source, R.id.finding_anim, "field 'mFindAnim'");
        target.mFindAnim = finder.<LottieAnimationView>castView(view, R.id.finding_anim, "field 'mFindAnim'");
    }

    @Override
    public void unbind(T target) {
        target.mCancelBtn = null;
        target.mFindAnim = null;
    }
}
