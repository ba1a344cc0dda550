/*
 * ButterKnife binder for DeviceNameSettingActivity: bind fills the device name field and attaches
 * listeners to three buttons, each calling the activity's single onClick; unbind clears the field.
 */
package com.mi.dlabs.vr.thor.settings.v1o;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mi.dlabs.vr.vrbiz.ui.view.CustomEditText;
import com.mi.dlabs.vr.thor.R;

@SuppressWarnings("unchecked")
public class DeviceNameSettingActivity$$ViewBinder<T extends com.mi.dlabs.vr.thor.settings.v1o.DeviceNameSettingActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is missing from the layout, so all four ids must
        // exist in the activity's view.
        target.mDeviceName = (CustomEditText) finder.castView((View) finder.findRequiredView(source, R.id.device_name, "field 'mDeviceName'"), R.id.device_name, "field 'mDeviceName'");
        view = (View) finder.findRequiredView(source, R.id.device_name_delete, "method 'onClick'");
        // DebouncingOnClickListener ignores a click that follows another too closely, so a double
        // tap reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.confirm_btn, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.cancel_btn, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the field is cleared; the click listeners stay on their views.
        target.mDeviceName = null;
    }
}
