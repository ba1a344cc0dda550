/*
 * Shows the pairing-failed screen with two choices. Retry asks the host activity, taken as an
 * OnStatusChangedListener in onAttach, to switch to SCANNING, while cancel runs the activity's
 * back handling. The listener is held only between onAttach and onDetach, and the bound views only
 * between onCreateView and onDestroyView.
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

public class ControllerPairingFailedFragment extends BaseFragment {

    @Bind(R.id.retry_btn)
    CustomTextView mRetryBtn;
    @Bind(R.id.cancel_btn)
    CustomTextView mCancelBtn;

    private OnStatusChangedListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener only gets the exception logged, leaving
            // mListener null.
            mListener = (OnStatusChangedListener) getActivity();
        } catch (ClassCastException e) {
            Logger.logException(e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.controller_pairing_failed_fragment, container, false);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        mRetryBtn.setOnClickListener(v -> {
            // The null check makes retry do nothing when no listener is set, for example after
            // onDetach or after a failed cast.
            if (mListener != null) {
                mListener.onStatusChanged(ControllerSettingActivity.STATUS.SCANNING);
            }
        });
        // Cancel uses the activity's back handling rather than sending a status change.
        mCancelBtn.setOnClickListener(v -> getActivity().onBackPressed());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
