/*
 * Butter Knife view binder for BLEConnectFragment. bind looks up each of the seven views by id,
 * casts it and stores it in the matching fragment field. unbind sets those same fields back to
 * null.
 */
package com.mi.dlabs.vr.thor.init.v1o;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

// Generated code from Butter Knife. Do not modify!
public class BLEConnectFragment$$ViewBinder<T extends com.mi.dlabs.vr.thor.init.v1o.BLEConnectFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view is required, so a missing id makes the finder throw. The quoted field name is what
   * that error reports. castView then converts the view to the field's declared type, such as
   * LottieAnimationView or CustomTextView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_tv, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.title_tv, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.ble_connect_tv, "field 'mConnectTv'");
    target.mConnectTv = finder.castView(view, R.id.ble_connect_tv, "field 'mConnectTv'");
    view = finder.findRequiredView(source, R.id.ble_connect_iv, "field 'mConnectView'");
    target.mConnectView = finder.castView(view, R.id.ble_connect_iv, "field 'mConnectView'");
    view = finder.findRequiredView(source, R.id.ble_connect_hint_tv, "field 'mHintTv'");
    target.mHintTv = finder.castView(view, R.id.ble_connect_hint_tv, "field 'mHintTv'");
    view = finder.findRequiredView(source, R.id.loading_anim, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loading_anim, "field 'mLoadingView'");
    view = finder.findRequiredView(source, R.id.btn, "field 'mBtn'");
    target.mBtn = finder.castView(view, R.id.btn, "field 'mBtn'");
    view = finder.findRequiredView(source, R.id.link, "field 'mLinkTv'");
    target.mLinkTv = finder.castView(view, R.id.link, "field 'mLinkTv'");
  }

  /**
   * Releases the views so the fragment stops holding the layout. This must clear the same fields
   * that bind sets.
   */
  @Override public void unbind(T target) {
    target.mTitleTv = null;
    target.mConnectTv = null;
    target.mConnectView = null;
    target.mHintTv = null;
    target.mLoadingView = null;
    target.mBtn = null;
    target.mLinkTv = null;
  }
}
