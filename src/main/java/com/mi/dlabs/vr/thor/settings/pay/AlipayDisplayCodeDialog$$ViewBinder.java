/*
 * Fills the cancel button, confirm button and code view of AlipayDisplayCodeDialog from the
 * inflated layout by resource id, casting each to its field type. It nulls the same three fields
 * on unbind, so both methods must list the same fields.
 */
package com.mi.dlabs.vr.thor.settings.pay;

import android.view.View;

import butterknife.ButterKnife;

import com.mi.dlabs.vr.thor.R;

public class AlipayDisplayCodeDialog$$ViewBinder<T extends AlipayDisplayCodeDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails the bind if the id is absent, so the layout must contain all
        // three views.
        view = finder.findRequiredView(source, R.id.cancel_btn, "field 'mCancelBtn'");
        target.mCancelBtn = finder.castView(view, R.id.cancel_btn, "field 'mCancelBtn'");
        view = finder.findRequiredView(source, R.id.confirm_btn, "field 'mConfirmBtn'");
        target.mConfirmBtn = finder.castView(view, R.id.confirm_btn, "field 'mConfirmBtn'");
        view = finder.findRequiredView(source, R.id.device_code, "field 'mDeviceCode'");
        target.mDeviceCode = finder.castView(view, R.id.device_code, "field 'mDeviceCode'");
    }

    @Override
    public void unbind(T target) {
        target.mCancelBtn = null;
        target.mConfirmBtn = null;
        target.mDeviceCode = null;
    }
}
