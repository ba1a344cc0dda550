/*
 * Binds the paired screen's four text views from the inflated layout onto a
 * ControllerPairedFragment, and clears them again so the fragment keeps no view references after
 * its view is gone.
 */
package com.mi.dlabs.vr.thor.controller.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

public class ControllerPairedFragment$$ViewBinder<T extends com.mi.dlabs.vr.thor.controller.fragment.ControllerPairedFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with an error naming the field when its id is missing from the layout, and
    // castView converts the found view to the field's type.
    view = finder.findRequiredView(source, R.id.paired_name, "field 'mPairedName'");
    target.mPairedName = finder.castView(view, R.id.paired_name, "field 'mPairedName'");
    view = finder.findRequiredView(source, R.id.find_btn, "field 'mFindBtn'");
    target.mFindBtn = finder.castView(view, R.id.find_btn, "field 'mFindBtn'");
    view = finder.findRequiredView(source, R.id.change_btn, "field 'mChangeBtn'");
    target.mChangeBtn = finder.castView(view, R.id.change_btn, "field 'mChangeBtn'");
    view = finder.findRequiredView(source, R.id.paired_version, "field 'mPairedVersion'");
    target.mPairedVersion = finder.castView(view, R.id.paired_version, "field 'mPairedVersion'");
  }

  @Override
  public void unbind(T target) {
    target.mPairedName = null;
    target.mFindBtn = null;
    target.mChangeBtn = null;
    target.mPairedVersion = null;
  }
}
