/*
 * Stand-in for ExoPlayer 2 (not served here): plays through android.media.MediaPlayer; only the
 * members this app calls.
 */
package com.google.android.exoplayer2;

/**
 * Playback speed and pitch; this stand-in always plays at normal speed.
 */
public final class PlaybackParameters {
}
