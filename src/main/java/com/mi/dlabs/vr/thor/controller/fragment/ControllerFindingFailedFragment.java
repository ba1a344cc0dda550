/*
 * Shows the screen after a controller search fails, with retry and cancel actions. onAttach takes
 * the host activity as an OnStatusChangedListener. onCreateView inflates the layout, binds the
 * views and installs the click handlers. Retry reports FINDING to the host so that it can start
 * the search again, and cancel goes back through the activity. onDetach and onDestroyView undo
 * what onAttach and onCreateView set up.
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

public class ControllerFindingFailedFragment extends BaseFragment {
    @Bind(R.id.failed_title)
    CustomTextView mTitle;

    @Bind(R.id.retry_btn)
    CustomTextView mRetryBtn;

    @Bind(R.id.cancel_btn)
    CustomTextView mCancelBtn;

    private OnStatusChangedListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement the interface, the ClassCastException is only logged
            // and mListener stays null. Retry then does nothing, because its handler checks for
            // null.
            mListener = (OnStatusChangedListener) getActivity();
        } catch (ClassCastException e) {
            Logger.logException(e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.controller_scanning_failed_fragment, container, false);
        // Binding must come before initViews, because initViews uses the bound fields.
        ButterKnife.bind(this, rootView);

        initViews();

        return rootView;
    }

    protected void initViews() {
        mTitle.setText(R.string.find_fail);
        mRetryBtn.setOnClickListener(v -> {
            if (mListener != null) {
                // Retry sends the host a status instead of replacing this screen itself, so the
                // host decides what is shown next.
                mListener.onStatusChanged(ControllerSettingActivity.STATUS.FINDING);
            }
        });

        // Cancel uses the activity's back handling and reports no status.
        mCancelBtn.setOnClickListener(v ->getActivity().onBackPressed());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener here means the fragment no longer refers to the activity once it
        // is detached.
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields so the fragment holds no views after its view is destroyed.
        ButterKnife.unbind(this);
    }
}
