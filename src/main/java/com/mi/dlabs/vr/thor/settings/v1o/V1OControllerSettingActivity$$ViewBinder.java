/*
 * Looks up three views by id in the given source, casts each to its field type, and stores them on
 * the target activity. unbind later sets the same three fields back to null.
 */
package com.mi.dlabs.vr.thor.settings.v1o;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mi.dlabs.vr.thor.R;

public class V1OControllerSettingActivity$$ViewBinder<T extends V1OControllerSettingActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when an id is absent and puts the quoted field name in its
        // message, so the layout must hold all three ids.
        view = finder.findRequiredView(source, R.id.change_btn, "field 'mChangeBtn'");
        target.mChangeBtn = finder.castView(view, R.id.change_btn, "field 'mChangeBtn'");
        view = finder.findRequiredView(source, R.id.controller_status, "field 'mControllerStatus'");
        target.mControllerStatus = finder.castView(view, R.id.controller_status, "field 'mControllerStatus'");
        view = finder.findRequiredView(source, R.id.controller_mac, "field 'mControllerMac'");
        target.mControllerMac = finder.castView(view, R.id.controller_mac, "field 'mControllerMac'");
    }

    @Override
    public void unbind(T target) {
        target.mChangeBtn = null;
        target.mControllerStatus = null;
        target.mControllerMac = null;
    }
}
