/*
 * Stand-in for the KSY media player SDK (not served here): plays through android.media.MediaPlayer;
 * only the members this app calls.
 */
package com.ksyun.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

/**
 * Plays media with a platform {@link MediaPlayer}. Buffer, timeout and decoder settings are left to
 * the platform player.
 */
public class KSYMediaPlayer implements IMediaPlayer {

    /** How video is decoded. */
    public enum KSYDecodeMode {
        KSY_DECODE_MODE_AUTO
    }

    /** Builds a player. */
    public static class Builder {

        public Builder(Context context) {
        }

        public KSYMediaPlayer build() {
            return new KSYMediaPlayer();
        }
    }

    private final MediaPlayer player = new MediaPlayer();
    private Surface surface;
    private OnErrorListener onErrorListener;

    private KSYMediaPlayer() {
    }

    /** The platform player keeps its own log level. */
    public static void native_setLogLevel(int level) {
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        player.setDataSource(context, uri, headers);
    }

    public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        player.setDataSource(fd, offset, length);
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        player.setSurface(surface);
    }

    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    public void setBufferSize(int sizeMb) {
    }

    public void setBufferTimeMax(float seconds) {
    }

    public void setTimeout(int prepareTimeout, int readTimeout) {
    }

    public void setDecodeMode(KSYDecodeMode mode) {
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(listener == null ? null : mp -> listener.onPrepared(this));
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(listener == null ? null : mp -> listener.onCompletion(this));
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        onErrorListener = listener;
        player.setOnErrorListener(listener == null ? null : (mp, what, extra) -> listener.onError(this, what, extra));
    }

    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        player.setOnSeekCompleteListener(listener == null ? null : mp -> listener.onSeekComplete(this));
    }

    public void setOnInfoListener(final OnInfoListener listener) {
        player.setOnInfoListener(listener == null ? null : (mp, what, extra) -> listener.onInfo(this, what, extra));
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    /**
     * Plays another URL on the same player and surface; a URL that cannot be opened is reported to
     * the error listener.
     */
    public void reload(String url, boolean flushBuffer) {
        // flushBuffer is ignored; the player is reset and prepared again, so the prepared listener
        // fires once more and playback does not resume until start is called.
        player.reset();
        try {
            player.setDataSource(url);
            player.setSurface(surface);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            if (onErrorListener != null) {
                onErrorListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public void reset() {
        player.reset();
    }

    public void release() {
        player.release();
    }

    public void seekTo(long positionMs) {
        player.seekTo((int) positionMs);
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }
}
