/*
 * Shows the screen for a failed controller upgrade and reports the user's choice to the hosting
 * activity through OnStatusChangedListener: retry sends UPGRADING and cancel sends
 * UPGRADE_CANCELLED. Cancel does not go back by itself, so the activity decides what follows. The
 * listener is held from onAttach to onDetach. Views are bound in onCreateView and unbound in
 * onDestroy.
 */
package com.mi.dlabs.vr.thor.controller.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.ui.basefragment.BaseFragment;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.controller.ControllerSettingActivity;
import com.mi.dlabs.vr.thor.controller.interfaces.OnStatusChangedListener;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

public class ControllerUpgradeFailedFragment extends BaseFragment {

    private OnStatusChangedListener mListener;

    @Bind(R.id.retry_btn)
    CustomTextView mRetryBtn;

    @Bind(R.id.cancel_btn)
    CustomTextView mCancelBtn;

    public ControllerUpgradeFailedFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener only gets the exception logged; mListener
        // stays null, and both buttons then do nothing.
        try {
            mListener = (OnStatusChangedListener) getActivity();
        } catch (ClassCastException e) {
            Logger.logException(e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.controller_upgrade_failed_fragment, container, false);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        mRetryBtn.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onStatusChanged(ControllerSettingActivity.STATUS.UPGRADING);
            }
        });
        mCancelBtn.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onStatusChanged(ControllerSettingActivity.STATUS.UPGRADE_CANCELLED);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
