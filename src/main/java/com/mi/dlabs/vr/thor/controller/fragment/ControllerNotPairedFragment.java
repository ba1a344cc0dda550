/*
 * Offers to pair an unpaired controller or to skip. In onAttach the host activity is taken as an
 * OnStatusChangedListener. Connect sends it SCANNING, while skip only performs the activity's back
 * action and reports no status. onCreateView inflates the layout, binds the buttons and installs
 * the handlers; onDestroyView unbinds them and onDetach drops the listener.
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

public class ControllerNotPairedFragment extends BaseFragment {
    @Bind(R.id.connect_btn)
    CustomTextView mConnectBtn;

    @Bind(R.id.skip_btn)
    CustomTextView mSkipBtn;

    private OnStatusChangedListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // On a failed cast the exception is only logged and mListener stays null. The connect
            // handler calls it without a check, so the host must implement the interface.
            mListener = (OnStatusChangedListener) getActivity();
        } catch (ClassCastException e) {
            Logger.logException(e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.controller_not_paired_fragment, container, false);
        // Must run before initViews, which sets listeners on the bound buttons.
        ButterKnife.bind(this, rootView);

        initViews();

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound buttons once the view is gone; onCreateView binds them again if the
        // view is recreated.
        ButterKnife.unbind(this);
    }

    private void initViews() {
        mConnectBtn.setOnClickListener(v -> mListener.onStatusChanged(ControllerSettingActivity.STATUS.SCANNING));
        mSkipBtn.setOnClickListener(v -> getActivity().onBackPressed());
    }
}
