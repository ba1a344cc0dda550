/*
 * Binds the cancel button and the ring animation view of the ring layout onto a
 * ControllerRingFragment, and nulls both on unbind.
 */
package com.mi.dlabs.vr.thor.controller.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

public class ControllerRingFragment$$ViewBinder<T extends com.mi.dlabs.vr.thor.controller.fragment.ControllerRingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cancel_btn, "field 'mCancelBtn'");
    target.mCancelBtn = finder.castView(view, R.id.cancel_btn, "field 'mCancelBtn'");
    // The view is cast to LottieAnimationView here, so the layout element with this id must be of
    // that type.
    view = finder.findRequiredView(source, R.id.ring_anim, "field 'mRingAnim'");
    target.mRingAnim = finder.castView(view, R.id.ring_anim, "field 'mRingAnim'");
  }

  @Override
  public void unbind(T target) {
    target.mCancelBtn = null;
    target.mRingAnim = null;
  }
}
