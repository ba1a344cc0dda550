/*
 * Requests the 2D app main menu from the app HTTP manager, then passes the result, cast to
 * VRMainListContentList, and the error code to the listener.
 */
package com.mi.dlabs.vr.thor.main.Fragment.async;

import com.mi.dlabs.vr.commonbiz.api.model.content.VRMainListContentList;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;

public class AppFragmentAsyncWorker extends BaseFragmentAsyncWorker {

    public AppFragmentAsyncWorker(BaseFragmentAsyncWorkerListener mListener) {
        super(mListener);
    }

    @Override
    public void getRemoteDataAsync() {
        VRBizManager.getInstance2().getAppHttpManager().getApp2DMainMenu((o, error) -> {
            // Once clearListener has run, a late response is dropped instead of being delivered.
            if (mListener != null) {
                mListener.onGetRemoteDataMainThread((VRMainListContentList)o, error);
            }
        });
    }
}
