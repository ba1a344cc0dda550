/*
 * Stand-in for ExoPlayer 2 (not served here): plays through android.media.MediaPlayer; only the
 * members this app calls.
 */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

import com.google.android.exoplayer2.C;

/**
 * Helpers of the player.
 */
public final class Util {

    private Util() {
    }

    /** "appName/Android release". */
    public static String getUserAgent(Context context, String applicationName) {
        return applicationName + "/" + Build.VERSION.RELEASE;
    }

    /** {@link C#TYPE_HLS} for a name ending ".m3u8", else {@link C#TYPE_OTHER}. */
    @C.ContentType
    public static int inferContentType(String fileName) {
        return fileName != null && fileName.endsWith(".m3u8") ? C.TYPE_HLS : C.TYPE_OTHER;
    }
}
