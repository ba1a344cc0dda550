package com.mi.dlabs.vr.thor.settings.v1o;

import android.view.View;

import butterknife.ButterKnife;

import com.mi.dlabs.vr.vrbiz.ui.view.CustomEditText;
import com.mi.dlabs.vr.thor.R;

@SuppressWarnings("unchecked")
public class DeviceNameSettingActivity$$ViewBinder<T extends com.mi.dlabs.vr.thor.settings.v1o.DeviceNameSettingActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mDeviceName = (CustomEditText) finder.castView((View) finder.findRequiredView(source, R.id.device_name, "field 'mDeviceName'"), R.id.device_name, "field 'mDeviceName'");
    }

    @Override
    public void unbind(T target) {
        target.mDeviceName = null;
    }
}
