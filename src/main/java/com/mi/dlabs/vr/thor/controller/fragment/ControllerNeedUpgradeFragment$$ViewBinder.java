/*
 * Binds the upgrade and cancel buttons of a ControllerNeedUpgradeFragment by id and clears them on
 * unbind. If either id is missing from the source, bind fails and names the field.
 */
package com.mi.dlabs.vr.thor.controller.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

public class ControllerNeedUpgradeFragment$$ViewBinder<T extends ControllerNeedUpgradeFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.upgrade_btn, "field 'mUpgradeBtn'");
        target.mUpgradeBtn = finder.<CustomTextView>castView(view, R.id.upgrade_btn, "field 'mUpgradeBtn'");
        view = finder.findRequiredView(source, R.id.cancel_btn, "field 'mCancelBtn'");
        target.mCancelBtn = finder.<CustomTextView>castView(view, R.id.cancel_btn, "field 'mCancelBtn'");
    }

    /**
     * Called through ButterKnife.unbind, so the fragment drops its button references.
     */
    @Override
    public void unbind(T target) {
        target.mUpgradeBtn = null;
        target.mCancelBtn = null;
    }
}
