/*
 * Binds the cancel button and the scan animation view of a ControllerScanningFragment, casting
 * each view to its declared type, and nulls both on unbind. A missing id or a view of the wrong
 * type makes binding fail with the given field description.
 */
package com.mi.dlabs.vr.thor.controller.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

public class ControllerScanningFragment$$ViewBinder<T extends ControllerScanningFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cancel_btn, "field 'mCancelBtn'");
    target.mCancelBtn = finder.<CustomTextView>castView(view, R.id.cancel_btn, "field 'mCancelBtn'");
    view = finder.findRequiredView(source, R.id.scan_anim, "field 'mScanAnim'");
    target.mScanAnim = finder.<LottieAnimationView>castView(view, R.id.scan_anim, "field 'mScanAnim'");
  }

  @Override
  public void unbind(T target) {
    target.mCancelBtn = null;
    target.mScanAnim = null;
  }
}
