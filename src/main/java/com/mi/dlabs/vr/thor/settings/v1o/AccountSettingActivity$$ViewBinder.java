/*
 * Connects an AccountSettingActivity's views and click handling to its layout. bind looks up six
 * views by id in source and stores each in the matching field of target. The logout and authorize
 * buttons also get click listeners that forward to target.onClick, so both buttons share one
 * handler that tells them apart by view id. unbind clears the same six fields.
 */
package com.mi.dlabs.vr.thor.settings.v1o;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mi.dlabs.vr.thor.R;

public class AccountSettingActivity$$ViewBinder<T extends AccountSettingActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup is required, so a missing id fails here, and the quoted text names the field
        // in that failure message.
        view = (View) finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
        target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
        view = (View) finder.findRequiredView(source, R.id.user_avatar, "field 'mUserAvater'");
        target.mUserAvater = finder.castView(view, R.id.user_avatar, "field 'mUserAvater'");
        view = (View) finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
        target.mUserName = finder.castView(view, R.id.user_name, "field 'mUserName'");
        view = (View) finder.findRequiredView(source, R.id.user_id, "field 'mUserId'");
        target.mUserId = finder.castView(view, R.id.user_id, "field 'mUserId'");
        // The description names both the field and onClick because this view serves both.
        view = (View) finder.findRequiredView(source, R.id.btn_logout, "field 'mLogoutBtn' and method 'onClick'");
        target.mLogoutBtn = finder.castView(view, R.id.btn_logout, "field 'mLogoutBtn'");
        // The debouncing listener keeps a second fast tap from reaching onClick while the first is
        // still being handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_auth, "field 'mAuthBtn' and method 'onClick'");
        target.mAuthBtn = finder.castView(view, R.id.btn_auth, "field 'mAuthBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields lets the activity drop its references to the views.
        target.mTitleBar = null;
        target.mUserAvater = null;
        target.mUserName = null;
        target.mUserId = null;
        target.mLogoutBtn = null;
        target.mAuthBtn = null;
    }
}
