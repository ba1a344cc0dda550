/*
 * Fetches the recommend tab's main menu list from the app HTTP manager and relays the response and
 * error code to the listener held by the base class.
 */
package com.mi.dlabs.vr.thor.main.Fragment.async;

import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRMainListContentList;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;

public class RecommendFragmentAsyncWorker extends BaseFragmentAsyncWorker {

    public RecommendFragmentAsyncWorker(BaseFragmentAsyncWorkerListener listener) {
        super(listener);
    }

    @Override
    public void getRemoteDataAsync() {
        VRBizManager.getInstance2().getAppHttpManager().getRecommend2DMainMenu(new ApiRequest.FinishCallback<VRMainListContentList>() {
            @Override
            public void onFinished(VRMainListContentList rsp, ApiErrorCode errorCode) {
                // The listener is checked when the response arrives, so a listener cleared in the
                // meantime gets no result.
                if (mListener != null) {
                    mListener.onGetRemoteDataMainThread(rsp, errorCode);
                }
            }
        });
    }
}
