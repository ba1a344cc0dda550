/*
 * Carries out a UnityLaunchGuideActivity's pending action when the HMD_CONNECT broadcast arrives.
 * It starts the stored app by package name, opens the video player for the stored video, and then
 * finishes the guide screen. It reads the activity's event fields directly, so those fields hold
 * whatever the activity's onCreate read from its intent.
 */
package com.mi.dlabs.vr.thor.launch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.thor.jump.ThorJumpUtils;

class UnityLaunchGuideActivityReceiver extends BroadcastReceiver {
    final UnityLaunchGuideActivity activity;
    UnityLaunchGuideActivityReceiver(UnityLaunchGuideActivity activitySrc) {
        super();
        activity = activitySrc;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // isEmpty guards a null action before equals; any other action is ignored and leaves the
        // guide open.
        if (!TextUtils.isEmpty(action) && action.equals(UnityLaunchGuideActivity.HMD_CONNECT)) {
            // The app start and the video jump are independent checks, so both run if both events
            // are set.
            if (activity.mStartAppEvent != null) {
                AppHelper.startApp(activity.mStartAppEvent.packageName, AppContextHolder.getContext());
            }
            if (activity.mPlayVideoEvent != null) {
                // Only the first non-null source is used, in the order download request, local
                // item, detail info; isStream is passed only with detail info. An event with none
                // of them opens no player.
                if (activity.mPlayVideoEvent.getDownloadRequest() != null) {
                    ThorJumpUtils.jumpUnityVideoPlayerByDownloadRequest(AppContextHolder.getContext(), activity.mPlayVideoEvent.getDownloadRequest());
                } else if (activity.mPlayVideoEvent.getLocalVideoItem() != null) {
                    ThorJumpUtils.jumpUnityVideoPlayerByLocalVideoItem(AppContextHolder.getContext(), activity.mPlayVideoEvent.getLocalVideoItem());
                } else if (activity.mPlayVideoEvent.getVideoDetailInfo() != null) {
                    ThorJumpUtils.jumpUnityVideoPlayerByVideoDetailInfo(AppContextHolder.getContext(), activity.mPlayVideoEvent.getVideoDetailInfo(), activity.mPlayVideoEvent.isStream());
                }
            }
            // Reached for every HMD_CONNECT broadcast, even when neither event was set.
            activity.finish();
        }
    }
}
