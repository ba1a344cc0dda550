/*
 * Wraps one ExoPlayer SimpleExoPlayer around a single media URI, ties its playback to Android
 * audio focus, and reports a STATUS to the control view that listens for it. init builds the
 * player and media source, attaches a state listener, and calls resumePlayerStatus to reapply the
 * saved status, position and volume. reset saves the position and releases the player, so a later
 * init rebuilds it in the same state. Player callbacks write the shared status and position
 * fields, and the control view's PLAY and MUTE clicks come back through onClickButton. Playback
 * starts only after a focus request, and every pause or release gives focus up.
 */
package com.mi.dlabs.vr.thor.app.utils;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.CommonUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.mi.dlabs.component.log.Logger;

public class PlayerManager implements OnClickButtonListener {
    private static final String TAG = "PlayerManager: ";
    private Context                                      context;
    private OnStatusChangedListener                      mListener;
    SimpleExoPlayer                                      player;
    private AudioManager                                 audioManager;
    /**
     * Volume reapplied on each resumePlayerStatus; it is 0 while muted.
     */
    private float                                        currentVolume = 1f;
    /**
     * Last audible volume saved by mute(), restored when mute() is called again.
     */
    private float                                        volume   = 1f;
    private MediaSource                                  mediaSource;
    private boolean                                      autoPlay = true;
    /**
     * Playback position in milliseconds, saved by reset() and by an idle failure, or zeroed at the
     * end of playback; it is seeked to on resume and on retry.
     */
    long                                                 position;
    /**
     * Starts at INIT and is written only by the player callback, so it survives reset() and the
     * next init.
     */
    STATUS                                               status   = STATUS.INIT;
    /**
     * Held in a field so the same listener instance is passed to requestAudioFocus and
     * abandonAudioFocus, which matches requests by listener.
     */
    AudioManager.OnAudioFocusChangeListener              afChangeListener
                                                                  = this::handleAudioFocusChange;

    public PlayerManager(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Both transient and permanent loss pause and abandon focus; regaining focus requests it again
     * and resumes. Any other change, such as a duck request, is ignored.
     */
    final void handleAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            pauseWithAudioAbandon();
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            playWithAudioFocus();
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            pauseWithAudioAbandon();
        }
    }

    /**
     * Does nothing if the URI's string is empty or either view is null; the URI itself must not be
     * null because toString is called on it. Each successful call creates a new player.
     */
    public void init(Uri uri, MyPlayerView playView, MyControlView controlView) {
        if (!TextUtils.isEmpty(uri.toString()) && playView != null && controlView != null) {

            // Set before resumePlayerStatus so that the first status report reaches the control
            // view.
            this.mListener = controlView;
            BandwidthMeter bandWidthMeter = new DefaultBandwidthMeter();
            TrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(bandWidthMeter);
            TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
            mediaSource = buildMediaSource(uri, new DefaultDataSourceFactory(context,
                    Util.getUserAgent(context, "MIVR")));
            player.prepare(mediaSource);
            // The listener is attached before resumePlayerStatus so the state changes caused by
            // starting playback are seen.
            setPlayerListener();
            resumePlayerStatus();
            playView.setPlayer(player);
            controlView.setListener(this);

        }
    }

    /**
     * After reset() while PLAYING, a new init lands in the PLAYING case and starts playback again
     * at the saved position.
     */
    final void resumePlayerStatus() {
        if (player != null) {
            switch (status) {
                case INIT:

                    if (autoPlay && CommonUtils.isActiveNetworkWifi(context)) {
                        playWithAudioFocus();
                        mute();
                        if (mListener != null) {
                            mListener.onStatusChanged(STATUS.MUTE);
                        }

                    } else {
                        // Without auto-play or Wi-Fi the player stays paused and INIT is reported.
                        updateStatusChanged();
                    }
                    break;

                case LOADING:
                case PLAYING:
                    playWithAudioFocus();
                    break;

                // A failed player is only paused here; a PLAY click retries it through play().
                case PAUSE:
                case FAILED:
                    pauseWithAudioAbandon();
                    break;
            }

            // Reapplied on every init, so a player rebuilt after reset() resumes at the saved
            // position and volume. currentVolume is full volume until mute() sets it.
            player.seekTo(position);
            player.setVolume(currentVolume);

        }
    }


    private void setPlayerListener() {
        if (player != null) {
            player.addListener(new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroupArray,
                        TrackSelectionArray trackSelectionArray) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    Logger.log(TAG + "on Player State Changed isPlaying: "
                            + playWhenReady
                            + " state: "
                            + playbackState);
                    // Only while playback is wanted does the player state pick the status.
                    if (playWhenReady) {
                        switch (playbackState) {
                            // At the end the status becomes PAUSE and position 0, so
                            // resumePlayerStatus pauses, abandons focus and seeks back to the
                            // start.
                            case ExoPlayer.STATE_ENDED:
                                status = STATUS.PAUSE;
                                if (player != null) {
                                    position = 0;
                                    resumePlayerStatus();
                                }
                                break;

                            case ExoPlayer.STATE_BUFFERING:
                                status = STATUS.LOADING;
                                break;

                            // Idle while wanting to play is treated as a failure; the position is
                            // kept so play() can re-prepare and continue from it.
                            case ExoPlayer.STATE_IDLE:
                                status = STATUS.FAILED;
                                position = player.getCurrentPosition();
                                break;

                            case ExoPlayer.STATE_READY:
                                status = STATUS.PLAYING;
                                break;
                        }

                    } else {
                        // INIT is kept while paused so the callbacks from the initial prepare,
                        // before any play, still report INIT.
                        if (status != STATUS.INIT) {
                            status = STATUS.PAUSE;
                        }
                    }
                    // Every callback reports the status, even for states not handled above.
                    updateStatusChanged();
                }

                @Override
                public void onRepeatModeChanged(int repeateMode) {

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                }

                @Override
                public void onPositionDiscontinuity(int reason) {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }

                @Override
                public void onSeekProcessed() {

                }
            });
        }
    }

    /**
     * The type is inferred from the last path segment. For example, a name ending in .m3u8 gives
     * HLS, and .mp4 gives OTHER. DASH, SmoothStreaming and other types all use the extractor
     * source; any other value throws.
     */
    private MediaSource buildMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        @C.ContentType
        int type = Util.inferContentType(uri.getLastPathSegment());
        switch (type) {
            case C.TYPE_DASH:
            case C.TYPE_SS:
            case C.TYPE_OTHER:
                return new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(),

                        null, null);

            case C.TYPE_HLS:
                return new HlsMediaSource(uri, dataSourceFactory, null, null);

            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Only the position is saved; status and volume stay in their fields, so the next init
     * restores them.
     */
    public void reset() {
        if (player != null) {
            position = player.getCurrentPosition();
            releaseWithAudioAbandon();
        }
    }

    /**
     * A FAILED player is prepared again from the same media source and seeked to the saved
     * position. Any other status toggles between play and pause.
     */
    private void play() {
        if (player != null) {
            if (status == STATUS.FAILED) {
                player.prepare(mediaSource);
                player.seekTo(position);
                playWithAudioFocus();
            } else {

                if (!player.getPlayWhenReady()) {
                    playWithAudioFocus();
                } else {
                    pauseWithAudioAbandon();
                }
            }
        }
    }

    /**
     * Toggles mute. For example, at 0.6 it saves 0.6 and sets 0; the next call restores 0.6. If no
     * audible volume was ever saved, it restores the initial 1.
     */
    private void mute() {
        if (player != null) {
            if (player.getVolume() > 0) {
                volume = player.getVolume();
                player.setVolume(0);
                currentVolume = 0;
            } else {
                player.setVolume(volume);
                currentVolume = volume;
            }
        }
    }

    /**
     * Does nothing until init has set a listener.
     */
    final void updateStatusChanged() {
        if (mListener != null) {
            mListener.onStatusChanged(status);
        }
    }

    /**
     * Requests transient focus on the music stream. If the request is denied, the player stays
     * paused and the status does not change.
     */
    private void playWithAudioFocus() {
        if (player != null) {
            int result = audioManager.requestAudioFocus(afChangeListener, AudioManager
                            .STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                player.setPlayWhenReady(true);
            }
        }
    }

    private void pauseWithAudioAbandon() {
        if (player != null) {
            player.setPlayWhenReady(false);
            audioManager.abandonAudioFocus(afChangeListener);
        }
    }

    /**
     * Nulls the player so that every later call does nothing until init builds a new one.
     */
    private void releaseWithAudioAbandon() {
        if (player != null) {
            player.release();
            player = null;
            audioManager.abandonAudioFocus(afChangeListener);
        }
    }

    /**
     * Any button other than PLAY and MUTE is ignored.
     */
    @Override
    public void onClickButton(MyControlView.BUTTON button) {
        switch (button) {
            case PLAY:
                play();
                break;
            case MUTE:
                mute();
                break;
        }
    }

    /**
     * MUTE is never stored in status; init sends it to the listener directly when auto-play starts
     * silent.
     */
    public enum STATUS {
        INIT,
        LOADING,
        PAUSE,
        PLAYING,
        FAILED,
        MUTE
    }
}
