/*
 * Connects the activity's two button fields to their views and clears them again. bind looks up
 * each view by id as a required view and casts it to CustomTextView. unbind sets both fields to
 * null so the activity no longer holds the views.
 */
package com.mi.dlabs.vr.thor.init;

import android.view.View;

import butterknife.ButterKnife;

import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

public class SupportedHeadsetModelActivity$$ViewBinder<T extends SupportedHeadsetModelActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup passes a field description, which ButterKnife uses in its error message when the
    // view is missing or the cast fails.
    view = finder.findRequiredView(source, R.id.confirm_btn, "field 'mConfirmBtn'");
    target.mConfirmBtn = (CustomTextView) finder.castView(view, R.id.confirm_btn, "field 'mConfirmBtn'");
    view = finder.findRequiredView(source, R.id.buy_btn, "field 'mBuyBtn'");
    target.mBuyBtn = (CustomTextView) finder.castView(view, R.id.buy_btn, "field 'mBuyBtn'");
  }

  @Override public void unbind(T target) {
    target.mConfirmBtn = null;
    target.mBuyBtn = null;
  }
}
