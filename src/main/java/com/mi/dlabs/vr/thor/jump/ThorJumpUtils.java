/*
 * Builds a UnityVideoItem from a local path, a LocalMediaItem, a DownloadRequest or a
 * VRVideoDetailInfo, and opens it in UnityLauncherActivity. Each video entry point fills the item
 * and looks up the view type and 3D type by path in the VideoInfoCache that VRBizManager holds. It
 * packs the item into a Bundle with the target name, the warning and launcher flags, and the saved
 * play mode. The same Bundle goes out first as a sticky broadcast and then as extras on the
 * launcher intent. Because the broadcast is sticky, a receiver that registers after the send still
 * gets the last copy.
 */
package com.mi.dlabs.vr.thor.jump;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.bridgeforunity.bridge.PreferenceBridge;
import com.mi.dlabs.vr.bridgeforunity.data.UnityVideoItem;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoDetailInfo;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.cache.VideoInfoCache;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;
import com.mi.dlabs.vr.commonbiz.localmedia.LocalMediaItem;
import com.mi.dlabs.vr.commonbiz.localmedia.LocalMediaLoader;
import com.mi.dlabs.vr.thor.launch.UnityLauncherActivity;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;

public class ThorJumpUtils {

    /**
     * Opens the launcher on its MAIN screen with both the launcher and the warning shown.
     * FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, for example the
     * application context.
     */
    public static void jumpUnityLauncher( Context context ) {
        Intent intent = new Intent( context, UnityLauncherActivity.class );
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        intent.putExtra( "EXTRA_IS_SHOW_LAUNCHER", true );
        intent.putExtra( "EXTRA_IS_SHOW_WARNING", true );
        intent.putExtra( "EXTRA_OPEN_TARGET_NAME", "MAIN" );
        context.startActivity( intent );
    }

    /**
     * A null or empty path only logs an error. If the path is not found in LocalMediaLoader, the
     * item carries only localPath, and duration, size, view type, 3D type and name stay at their
     * defaults.
     */
    public static void  jumpUnityVideoPlayer(Context context, String localPath) {
        if (!TextUtils.isEmpty(localPath)) {
            final VRBizManager bizManager = VRBizManager.getInstance2();
            // Only this entry point calls load() before reading the cache; the other three read it
            // as it stands.
            bizManager.getCommonHelper().load();
            final LocalMediaItem localVideoItem = LocalMediaLoader.findVideoByPath(localPath);
            UnityVideoItem item = new UnityVideoItem() ;
            item.localPath = localPath;
            if ( localVideoItem != null ) {
                VideoInfoCache videoInfoCache =   bizManager.getCommonHelper();
                item.durationInMillisecond = localVideoItem.duration ;
                // Only this entry point fills fileSize.
                item.fileSize = localVideoItem.size;
                item.viewType = videoInfoCache.getViewType( localPath );
                item.threeDType =  videoInfoCache.getThreeDType( localPath ) ;
                // A null title becomes "", so the item's name is never null on this path.
                item.name = localVideoItem.title == null ? "" : localVideoItem.title ;
            }

            //save data for unity
            Bundle unityData = new Bundle() ;
            // VIDEO_PLAYER opens the player directly, while jumpUnityLauncher uses MAIN.
            unityData.putString( "EXTRA_OPEN_TARGET_NAME", "VIDEO_PLAYER" );
            unityData.putSerializable( "EXTRA_VIDEO_ITEM" , item ) ;
            unityData.putBoolean( "EXTRA_IS_SHOW_WARNING", true );
            unityData.putBoolean( "EXTRA_IS_SHOW_LAUNCHER", false );
            // The play mode is read from preferences on every call, so each launch uses the latest
            // saved value.
            unityData.putInt( "EXTRA_KEY_PLAY_MODE", PreferenceBridge.getSavedPlayMode(context) );
            Intent preIntent = new Intent( "com.mi.dlabs.vr.thor.intent.action.VR_UNITY_DATA" );
            preIntent.putExtras( unityData );
            // The broadcast is sent before the activity starts.
            context.sendStickyBroadcast( preIntent );

            Intent intent = new Intent( context, UnityLauncherActivity.class ) ;
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            // The activity receives the same Bundle as the broadcast, so both channels carry
            // identical data.
            intent.putExtras( unityData );
            context.startActivity( intent );

        } else {
            Logger.error("jumpUnityVideoPlayer localPath is empty");
        }
    }


    /**
     * A null item only logs an error. localPath is stored as "" when null, but the raw value,
     * possibly null, is what goes to the cache lookups.
     */
    public static void  jumpUnityVideoPlayerByLocalVideoItem(Context context, LocalMediaItem item ) {
        LocalMediaItem localVideoItem = item ;
        if ( localVideoItem != null ) {

            UnityVideoItem unityVideoItem = new UnityVideoItem() ;
            VideoInfoCache videoInfoCache =   VRBizManager.getInstance2().getCommonHelper();
            unityVideoItem.durationInMillisecond = localVideoItem.duration ;
            unityVideoItem.viewType = videoInfoCache.getViewType( localVideoItem.localPath );
            unityVideoItem.threeDType =  videoInfoCache.getThreeDType(localVideoItem.localPath) ;
            unityVideoItem.name = localVideoItem.title == null ? "" : localVideoItem.title ;
            unityVideoItem.localPath = localVideoItem.localPath == null ? "" : localVideoItem.localPath ;

            //save data for unity
            Bundle unityData = new Bundle() ;
            unityData.putString( "EXTRA_OPEN_TARGET_NAME", "VIDEO_PLAYER" );
            unityData.putSerializable( "EXTRA_VIDEO_ITEM" , unityVideoItem ) ;
            unityData.putBoolean( "EXTRA_IS_SHOW_WARNING", true );
            unityData.putBoolean( "EXTRA_IS_SHOW_LAUNCHER", false );
            unityData.putInt( "EXTRA_KEY_PLAY_MODE", PreferenceBridge.getSavedPlayMode(context) );
            Intent preIntent = new Intent( "com.mi.dlabs.vr.thor.intent.action.VR_UNITY_DATA" );
            preIntent.putExtras( unityData );
            context.sendStickyBroadcast( preIntent );

            Intent intent = new Intent( context, UnityLauncherActivity.class ) ;
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            intent.putExtras( unityData );
            context.startActivity( intent );

        } else {
            Logger.error("jumpUnityVideoPlayerByLocalVideoItem item is null");
        }
    }



    public static void  jumpUnityVideoPlayerByDownloadRequest(Context context,
                                                              DownloadRequest request ) {

        if ( request != null ) {

            VideoInfoCache videoInfoCache =   VRBizManager.getInstance2().getCommonHelper();
            UnityVideoItem unityVideoItem = new UnityVideoItem() ;
            // Duration is 0 when the request has no extra data. For example, a request with no
            // extra data and a null title yields duration 0 and name "".
            unityVideoItem.durationInMillisecond = request.getExtraData() != null ? request.getExtraData().getDurationInMillisecond() : 0 ;
            unityVideoItem.viewType = videoInfoCache.getViewType( request.getLocalPath() );
            unityVideoItem.threeDType =  videoInfoCache.getThreeDType( request.getLocalPath() ) ;
            unityVideoItem.name = request.getTitle() == null ? "" : request.getTitle() ;
            // The cache lookups above use the raw getLocalPath() value, while this field replaces
            // null with "".
            unityVideoItem.localPath = request.getLocalPath()  == null ? "" : request.getLocalPath() ;


            //save data for unity
            Bundle unityData = new Bundle() ;
            unityData.putString( "EXTRA_OPEN_TARGET_NAME", "VIDEO_PLAYER" );
            unityData.putSerializable( "EXTRA_VIDEO_ITEM" , unityVideoItem ) ;
            unityData.putBoolean( "EXTRA_IS_SHOW_WARNING", true );
            unityData.putBoolean( "EXTRA_IS_SHOW_LAUNCHER", false );
            unityData.putInt( "EXTRA_KEY_PLAY_MODE", PreferenceBridge.getSavedPlayMode(context) );
            Intent preIntent = new Intent( "com.mi.dlabs.vr.thor.intent.action.VR_UNITY_DATA" );
            preIntent.putExtras( unityData );
            context.sendStickyBroadcast( preIntent );

            Intent intent = new Intent( context, UnityLauncherActivity.class ) ;
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            intent.putExtras( unityData );
            context.startActivity( intent );

        } else {
            Logger.error("jumpUnityVideoPlayerByDownloadRequest request is null");
        }
    }



    public static void  jumpUnityVideoPlayerByVideoDetailInfo(Context context,
                                                              VRVideoDetailInfo info,
                                                              boolean isStreamPlay) {

        // Both info and info.data must be present, otherwise only the error below is logged.
        if ( info != null  && info.data != null ) {
            VideoInfoCache videoInfoCache =   VRBizManager.getInstance2().getCommonHelper();
            UnityVideoItem unityVideoItem = new UnityVideoItem() ;
            // The local path is built by AppHelper from the id and extension, even when
            // isStreamPlay is true.
            String videoPath = AppHelper.getDownloadedFilePath( info.data.id, info.data.extension ) ;
            unityVideoItem.durationInMillisecond =  info.data.getDurationInMillisecond();
            unityVideoItem.viewType = videoInfoCache.getViewType( videoPath );
            unityVideoItem.threeDType =  videoInfoCache.getThreeDType( videoPath ) ;
            unityVideoItem.name = info.data.name == null ? "" : info.data.name ;
            unityVideoItem.localPath = videoPath ;
            unityVideoItem.isStream = isStreamPlay ;
            // videoId is set only for stream play, so a non-stream item has only the derived local
            // path to locate the video.
            if ( unityVideoItem.isStream ) {
                unityVideoItem.videoId = info.data.id;
            }

            //save data for unity
            Bundle unityData = new Bundle() ;
            unityData.putString( "EXTRA_OPEN_TARGET_NAME", "VIDEO_PLAYER" );
            unityData.putSerializable( "EXTRA_VIDEO_ITEM" , unityVideoItem ) ;
            unityData.putBoolean( "EXTRA_IS_SHOW_WARNING", true );
            unityData.putBoolean( "EXTRA_IS_SHOW_LAUNCHER", false );
            unityData.putInt(  "EXTRA_KEY_PLAY_MODE", PreferenceBridge.getSavedPlayMode(context) );
            Intent preIntent = new Intent( "com.mi.dlabs.vr.thor.intent.action.VR_UNITY_DATA" );
            preIntent.putExtras( unityData );
            context.sendStickyBroadcast( preIntent );

            Intent intent = new Intent( context, UnityLauncherActivity.class ) ;
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            intent.putExtras( unityData );
            context.startActivity( intent );

        } else {
            // This message mentions only info, but the branch also runs when info is present and
            // info.data is null.
            Logger.error("jumpUnityVideoPlayerByVideoDetailInfo info is null");
        }
    }


}
