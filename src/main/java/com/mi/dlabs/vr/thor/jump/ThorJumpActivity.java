/*
 * Acts as a pass-through entry point for outside callers: it reads the incoming intent, routes it
 * by action, and closes itself. The MAIN action opens the Unity launcher. The jump action forwards
 * to the main action. A video play or VIEW action turns its data URI into a local path for the
 * Unity video player.
 */
package com.mi.dlabs.vr.thor.jump;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.vrbiz.uri.CommonUtils;

/**
 * <pre>
 * 跳转activity，用于外部跳入
 * </pre>
 */
public class ThorJumpActivity extends Activity {
    private final static String TAG = ThorJumpActivity.class.getSimpleName();

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        Logger.info( TAG + " onCreate " );
        // Both entry points call finish() straight after routing, so the activity never stays on
        // screen and each intent is handled once.
        processIntent( getIntent() );
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processIntent(intent);
        finish();
    }

    /**
     * A null intent or any action not matched below does nothing.
     */
    private void processIntent(Intent intent) {
        if (intent != null) {
            Logger.info( TAG + " intent.getAction=" + intent.getAction() );
            if ( "com.mi.dlabs.vr.MAIN".equals( intent.getAction() ) ) {
                ThorJumpUtils.jumpUnityLauncher( this );
            } else if ( "com.mi.dlabs.vr.vrbiz.intent.action.jump".equals( intent.getAction() ) ) {
                final Intent intentMain = new Intent( "com.mi.dlabs.vr.vrbiz.intent.action.main" );
                intentMain.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                // EXTRA_JUMP_DATA is copied unchanged; if the caller sent none, the forwarded
                // extra is null.
                intentMain.putExtra( "EXTRA_IS_FROM_JUMP", true );
                intentMain.putExtra( "EXTRA_JUMP_DATA", intent.getStringExtra( "EXTRA_JUMP_DATA" ) );
                startActivity( intentMain );
            } else if ( "duokan.intent.action.VIDEO_PLAY".equals( intent.getAction() ) || Intent.ACTION_VIEW.equals( intent.getAction() ) ) {
                // The URI is normalised before its scheme is checked.
                final Uri uri = CommonUtils.fixContentUri( intent.getData() );
                Logger.info( TAG + ", action=" + intent.getAction() + ", uri=" + uri );
                final String uriSchame = uri.getScheme();
                if ( uriSchame == null || uriSchame.equals( ContentResolver.SCHEME_FILE ) ) {
                    // file://path
                    ThorJumpUtils.jumpUnityVideoPlayer( this, uri.getPath() );
                } else if ( uriSchame.equals( ContentResolver.SCHEME_CONTENT ) ) {
                    // content://
                    String videoFilePath = CommonUtils.getFilePathFromUri( this, uri );
                    // If a content URI cannot be resolved to a file path, it is dropped without
                    // logging.
                    if (videoFilePath != null) {
                        ThorJumpUtils.jumpUnityVideoPlayer( this, videoFilePath ) ;
                    }
                }
            }
        }
    }


}
