/*
 * Binds the success screen's circle, image and title views onto a
 * ControllerPairingSucceedFragment, and nulls all three on unbind.
 */
package com.mi.dlabs.vr.thor.controller.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.ui.circle.Circle;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomImageView;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

public class ControllerPairingSucceedFragment$$ViewBinder<T extends com.mi.dlabs.vr.thor.controller.fragment.ControllerPairingSucceedFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with an error naming the field if its id is absent, and castView converts
    // the view to the field's type: Circle, CustomImageView or CustomTextView.
    view = finder.findRequiredView(source, R.id.handle_get_circle, "field 'mCircle'");
    target.mCircle = finder.castView(view, R.id.handle_get_circle, "field 'mCircle'");
    view = finder.findRequiredView(source, R.id.handle_get, "field 'mGetIv'");
    target.mGetIv = finder.castView(view, R.id.handle_get, "field 'mGetIv'");
    view = finder.findRequiredView(source, R.id.connect_title, "field 'mConnectTitle'");
    target.mConnectTitle = finder.castView(view, R.id.connect_title, "field 'mConnectTitle'");
  }

  @Override
  public void unbind(T target) {
    target.mCircle = null;
    target.mGetIv = null;
    target.mConnectTitle = null;
  }
}
