/*
 * Binds the hint text, percentage text and rotating image of a ControllerUpgradingFragment from
 * its inflated layout, casting each to its declared type, and clears all three on unbind. After
 * unbind, the fragment's setters find null fields and only store their values.
 */
package com.mi.dlabs.vr.thor.controller.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomImageView;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

public class ControllerUpgradingFragment$$ViewBinder<T extends ControllerUpgradingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hint, "field 'mHint'");
    target.mHint = finder.<CustomTextView>castView(view, R.id.hint, "field 'mHint'");
    view = finder.findRequiredView(source, R.id.percent, "field 'mPercent'");
    target.mPercent = finder.<CustomTextView>castView(view, R.id.percent, "field 'mPercent'");
    view = finder.findRequiredView(source, R.id.rotate_round, "field 'mRotateRound'");
    target.mRotateRound = finder.<CustomImageView>castView(view, R.id.rotate_round, "field 'mRotateRound'");
  }

  @Override
  public void unbind(T target) {
    target.mHint = null;
    target.mPercent = null;
    target.mRotateRound = null;
  }
}
