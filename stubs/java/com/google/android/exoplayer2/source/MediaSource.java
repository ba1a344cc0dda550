/*
 * Stand-in for ExoPlayer 2 (not served here): plays through android.media.MediaPlayer; only the
 * members this app calls.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

/**
 * The media a player plays.
 */
public interface MediaSource {

    /** Where the media is read from. */
    Uri getUri();
}
