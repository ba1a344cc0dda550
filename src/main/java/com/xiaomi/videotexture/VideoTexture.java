/*
 * Plays a video into an external GL texture and hands each new frame, with its transform matrix,
 * to native code that draws it into a caller-supplied texture id. One of three player back ends
 * (android.media.MediaPlayer, miui.media.MediaPlayer or KSYMediaPlayer) is chosen from a stored
 * preference or else from Utils.isMIUI, and every public control call is routed to the matching
 * private variant. One MEDIA_PLAYER_STATE field is shared by control calls, player callbacks and
 * onFrameAvailable, and it decides what each call may do. Loads posted through Reload, all unloads
 * and KSY callback delivery run in order on one HandlerThread. Static helpers extract scaled
 * thumbnails and guess a video's stereo layout and panorama projection from luminance
 * correlations.
 */
package com.xiaomi.videotexture;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Surface;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import miui.media.MediaPlayer;

/**
 * Registered as the frame listener of every SurfaceTexture it creates, so onFrameAvailable tells
 * UpdateVideoTexture when a frame is ready to be latched.
 */
public class VideoTexture implements SurfaceTexture.OnFrameAvailableListener {
	private static final String TAG = "MIVR_VideoTexture";
	
	/**
	 * Back-end codes. getPlayerType reads one of these from preferences, and the value 0 leaves
	 * the choice to Utils.isMIUI in every dispatcher.
	 */
	private static final int PLAYER_TYPE_UNKOWN = 0;
    private static final int PLAYER_TYPE_MIUI = 1;
    private static final int PLAYER_TYPE_KSY = 2;
    private static final int PLAYER_TYPE_ANDROID = 3;
    /**
     * Stays PLAYER_TYPE_UNKOWN until SetUnityActivity runs. Every dispatcher reads it on each
     * call, so it must match the back end that Load actually created; otherwise calls reach a null
     * player field and the private variants ignore them or return defaults.
     */
    int mPlayerType = PLAYER_TYPE_UNKOWN;
	
    /**
     * Bit flags returned by getVideoPattern: one projection bit may be OR-ed with one layout bit,
     * so a 360 side-by-side video yields 4 | 8 = 12.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_180 = 2;
    public static final int TYPE_360 = 4;
    public static final int TYPE_LEFT_RIGHT = 8;
    public static final int TYPE_TOP_BOTTOM = 16;
	
	/**
	 * Must be set before Load: it supplies the APK assets, the context for URI data sources, the
	 * application context for the KSY builder and the preferences that pick the back end.
	 */
	private Activity mUnityActivity = null;
	/**
	 * Each Load variant creates only its own player field and first unloads only its own previous
	 * player.
	 */
	MediaPlayer mMiuiMediaPlayer = null;
	android.media.MediaPlayer mAndroidMediaPlayer = null;
	KSYMediaPlayer mKsyMediaPlayer;
	/**
	 * May be null; every callback path checks it before calling it.
	 */
	PlayerControlListener mControlListener;

	/**
	 * Destination texture passed to native RenderScene and SetWindowSize; -1 until SetUnityTexture
	 * is called.
	 */
	private int mUnityTextureID = -1;
	/** generated ext texture id */
	int mSurfaceTextureID = -1;
	/** Surface texture */
	private SurfaceTexture mSurfaceTexture = null;
	/** output surface */
	private Surface mSurface = null;

	/**
	 * Reset to 0 each time a player reports that it is prepared; GetCurrentSeekPercent returns it.
	 */
	int mCurrentSeekPercent = 0;
	/** Current Seek Position */
	private long mCurrentSeekPosition = 0;
	/**
	 * Read only by the no-argument Load.
	 */
	private String mFileName;
	/** Is on rockchip SoC? */
	private boolean mRockchip = true;
	/**
	 * When true, names without a scheme are read from the zip at mStrOBBName under an assets/
	 * prefix instead of from the APK assets; SetSplitOBB sets both fields together.
	 */
	private boolean mSplitOBB = false;
	private String mStrOBBName;
	/** Update for next frame available */
	public boolean mUpdate = false;
	/**
	 * Written by control calls on the caller's thread and by player callbacks on their own
	 * threads. onFrameAvailable and UpdateVideoTexture read it to decide whether a frame is kept
	 * and rendered.
	 */
	MEDIA_PLAYER_STATE mCurrentState = MEDIA_PLAYER_STATE.NOT_READY;
	/**
	 * Last what/extra codes from an error callback, cleared to 0 when the player is unloaded.
	 */
	int mErrorCode;
	int mErrorCodeExtra;

	/**
	 * GetStatus exposes these states as integers, numbered 0 to 8 in declaration order.
	 */
	public static enum MEDIA_PLAYER_STATE {
		NOT_READY(0), READY(1), END(2), PLAYING(3), PAUSED(4), STOPPED(5), ERROR(
				6), PAUSING(7), STOPPING(8);

		private int iValue;

		private MEDIA_PLAYER_STATE(int iValue) {
			this.iValue = iValue;
		}

		public final int GetValue() {
			return this.iValue;
		}
	}

	public void setPlayerControlListener(PlayerControlListener listener) {
		mControlListener = listener;
	}

	/**
	 * Message what-codes posted by the KSY listeners and decoded by processMessage; for errors and
	 * info, arg1 and arg2 carry the player's what/extra codes.
	 */
	private static final int MESSAGE_ON_PREPARED        = 0;
	private static final int MESSAGE_ON_COMPLETION      = 1;
	private static final int MESSAGE_ON_ERROR           = 2;
	private static final int MESSAGE_ON_SEEK_COMPLETE   = 3;
	private static final int MESSAGE_ON_INFO            = 4;
    /**
     * Started in the constructor. Its looper runs Reload, UnLoad and Destroy work and KSY callback
     * delivery one at a time, in posting order.
     */
    HandlerThread mHandlerThread = new HandlerThread("VideoTexture_Player_Callback", android.os.Process.THREAD_PRIORITY_DEFAULT);
    Handler mHandler;
	
	/**
	 * Each instance owns one callback thread, which keeps running until Destroy quits it.
	 */
	public VideoTexture() {
	    mHandlerThread.start();
	    mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                processMessage(msg);
            }
        };
	}
	
	static {
		// The native methods below depend on this library; if it fails to load, the class cannot
		// be initialized.
		System.loadLibrary("VideoTexturePlugin");
	}

	/** Release the media players on the callback thread */
	public void Destroy() {
	    // Unloading all three is harmless, because each variant only logs when its player is null.
	    mHandler.post(new Runnable() {
           @Override
           public void run() {
               UnLoadForAndroid();
               UnLoadForMiui();
               UnLoadForKSY();
               // The looper quits only after the unloads in this runnable have finished; messages
               // still queued behind it are discarded.
               mHandlerThread.quit();
           }
	    });
	}

	/**
	 * set media file name
	 * 
	 * @param FileName
	 *            Media file name
	 */
	public void SetFileName(String FileName) {
		// Only the no-argument Load reads this value.
		mFileName = FileName;
	}

	/**
	 * If deployed on rockchip, set bRockchip to true rather than false
	 * 
	 * @param bRockchip
	 *            whether running on rockchip or not
	 */
	public void SetRockchip(boolean bRockchip) {
		// This value is only forwarded to native SetWindowSize.
		mRockchip = bRockchip;
	}

	/**
	 * Get media file buffer percent
	 * 
	 * @return media file buffer percent
	 */
	public int GetCurrentSeekPercent() {
		return mCurrentSeekPercent;
	}

	/**
	 * Initialize the native plugin
	 */
	public void Init() {
		Log.i(TAG, "Init() , threadId=" + Thread.currentThread().getId());
		// Each Load variant calls InitApplication again itself, after unloading its previous
		// player.
		InitApplication();
	}

	/**
	 * release current media player and create a new one.
	 * 
	 * @param FileName
	 *            new media file to play
	 */
	public void Reload(final String FileName){
	    // Runs on the callback thread after any UnLoad or Reload posted earlier. Load itself
	    // releases the previous player of the active type before it creates the new one.
	    mHandler.post(new Runnable() {
	        @Override
	        public void run() {
	            Load(FileName);
	        }
	    });
	}
	
	/**
	 * Load the media file
	 */
	public void Load() {
		// Load(String) catches its own exceptions, so this catch only sees what escapes that
		// method.
		try {
			Load(mFileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Load the media file
	 */
	public boolean Load(String FileName) {
		// Runs on the caller's thread unless it is reached through Reload. A stored player type
		// takes precedence; when none is stored, MIUI builds use the MIUI player and all others
		// use the Android player.
		Log.i(TAG, "Load() , threadId=" + Thread.currentThread().getId());
		try {
            if (mPlayerType == PLAYER_TYPE_KSY) {
                LoadForKSY(FileName);
            } else if (mPlayerType == PLAYER_TYPE_ANDROID) {
		        LoadForAndroid(FileName);
		    } else if (mPlayerType == PLAYER_TYPE_MIUI) {
                LoadForMiui(FileName);
            } else if (Utils.isMIUI()) {
                LoadForMiui(FileName);
            } else {
                LoadForAndroid(FileName);
            }
		} catch (Exception e) {
		    // Both an IOException from setDataSource and a NullPointerException when
		    // SetUnityActivity was not called end here, after the loader has already set the state
		    // to NOT_READY.
		    Log.e(TAG, "Load", e);
		}
		return false;
	}

	/**
	 * Release the media player and release the surface
	 */
	public void UnLoad() {
	    // Posted rather than run inline, so it executes after any Reload posted earlier. The
	    // native side is quit by whichever variant finds a live player.
	    mHandler.post(new Runnable() {
	        @Override
	        public void run() {
	            UnLoadForAndroid();
	            UnLoadForMiui();
	            UnLoadForKSY();
	        }
	    });
	}

	/** Update video texture when a new frame is available */
	public void UpdateVideoTexture() {
		// update texture
		if (mUpdate && mCurrentState == MEDIA_PLAYER_STATE.PLAYING) {
			// updateTexImage latches the newest decoded frame into the external texture. mUpdate
			// is not cleared here, so every later call renders again while the state is PLAYING.
			mSurfaceTexture.updateTexImage();
			// fetch matrix
			float[] mSurfaceMatrix = new float[16];
			// getTransformMatrix fills a 4x4 column-major matrix for the latched frame, which goes
			// to native RenderScene with the source and destination texture ids.
			mSurfaceTexture.getTransformMatrix(mSurfaceMatrix);
			// do renderer
			RenderScene(mSurfaceMatrix, mSurfaceTextureID, mUnityTextureID);
		}
	}

	/**
	 * set whether or not the file will loop self
	 * 
	 * @param bLoop
	 *            whether or not the file will loop
	 */
	public void SetLooping(final boolean bLoop) {
	    // Uses the same dispatch as Load: the stored type first, then Utils.isMIUI. If no player
	    // of that type exists, the call is ignored.
	    Log.i(TAG, "SetLooping bLoop=" + bLoop);
        if (mPlayerType == PLAYER_TYPE_KSY) {
            SetLoopingForKSY(bLoop);
        } else if (mPlayerType == PLAYER_TYPE_ANDROID) {
            SetLoopingForAndroid(bLoop);
        } else if (mPlayerType == PLAYER_TYPE_MIUI) {
            SetLoopingForMiui(bLoop);
        } else {
            if (Utils.isMIUI()) {
                SetLoopingForMiui(bLoop);
            } else {
                SetLoopingForAndroid(bLoop);
            }
        }
	}

	/**
	 * Set Volume
	 * 
	 * @param fVolume
	 *            get value from 0.0 to 1.0
	 */
	public void SetVolume(final float fVolume) {
	    // The same value is applied to the left and right channels; with no player of the selected
	    // type, nothing happens.
	    Log.i(TAG, "SetVolume fVolume=" + fVolume);
        if (mPlayerType == PLAYER_TYPE_KSY) {
            SetVolumeForKSY(fVolume);
        } else if (mPlayerType == PLAYER_TYPE_ANDROID) {
            SetVolumeForAndroid(fVolume);
        } else if (mPlayerType == PLAYER_TYPE_MIUI) {
            SetVolumeForMiui(fVolume);
        } else {
            if (Utils.isMIUI()) {
                SetVolumeForMiui(fVolume);
            } else {
                SetVolumeForAndroid(fVolume);
            }
        }
	}

	/**
	 * Set Seek position
	 * 
	 * @param iSeek
	 *            Seek
	 */
	public void SetSeekPosition(final int iSeek) {
	    // Honored only in READY, PLAYING or PAUSED; a seek requested while preparing, after
	    // completion or after Stop is dropped. Completion is reported through onSeekComplete.
	    Log.i(TAG, "SetSeekPosition iSeek=" + iSeek);
        if (mPlayerType == PLAYER_TYPE_KSY) {
            SetSeekPositionForKSY(iSeek);
        } else if (mPlayerType == PLAYER_TYPE_ANDROID) {
            SetSeekPositionForAndroid(iSeek);
        } else if (mPlayerType == PLAYER_TYPE_MIUI) {
            SetSeekPositionForMiui(iSeek);
        } else {
            if (Utils.isMIUI()) {
                SetSeekPositionForMiui(iSeek);
            } else {
                SetSeekPositionForAndroid(iSeek);
            }
        }
	}

	/**
	 * get current Seek position
	 * 
	 * @return current Seek position
	 */
	public int GetSeekPosition() {
	    // Returns the position last read from the player, narrowed to int. Outside READY, PLAYING
	    // or PAUSED, or when the read throws, it returns the previous cached value, which starts
	    // at 0.
	    Log.i(TAG, "GetSeekPosition , threadId=" + Thread.currentThread().getId());
        return mPlayerType == PLAYER_TYPE_KSY ? (int)GetSeekPositionForKSY()
                : mPlayerType == PLAYER_TYPE_ANDROID ? (int) GetSeekPositionForAndroid()
                : mPlayerType == PLAYER_TYPE_MIUI ? (int)GetSeekPositionForMiui()
                : Utils.isMIUI() ? (int)GetSeekPositionForMiui()
                : (int) GetSeekPositionForAndroid();
	}

	/**
	 * Start a video
	 * 
	 * @param iSeek
	 *            Seek position
	 */
	public void Play(final int iSeek) {
	    // Takes effect only in READY, PAUSED or END, so a Play issued before onPrepared has set
	    // READY (GetStatus 1) is ignored.
	    Log.i(TAG, "Play iSeek=" + iSeek + ", threadId=" + Thread.currentThread().getId());
        if (mPlayerType == PLAYER_TYPE_KSY) {
            PlayForKSY(iSeek);
        } else if (mPlayerType == PLAYER_TYPE_ANDROID) {
            PlayForAndroid(iSeek);
        } else if (mPlayerType == PLAYER_TYPE_MIUI) {
            PlayForMiui(iSeek);
        } else {
            if (Utils.isMIUI()) {
                PlayForMiui(iSeek);
            } else {
                PlayForAndroid(iSeek);
            }
        }
	}

	/** reset a video , return it to a initailize state */
	public void Reset() {
	    // Always leaves the state NOT_READY, but the underlying player is reset only when it was
	    // PLAYING.
	    Log.i(TAG, "Reset , threadId=" + Thread.currentThread().getId());
        if (mPlayerType == PLAYER_TYPE_KSY) {
            ResetForKSY();
        } else if (mPlayerType == PLAYER_TYPE_ANDROID) {
            ResetForAndroid();
        } else if (mPlayerType == PLAYER_TYPE_MIUI) {
            ResetForMiui();
        } else {
            if (Utils.isMIUI()) {
                ResetForMiui();
            } else {
                ResetForAndroid();
            }
        }
	}

	/** Stop a video */
	public void Stop() {
	    // Ends in NOT_READY even when nothing was playing, so a later Play is ignored until the
	    // file is loaded again.
	    Log.i(TAG, "Stop , threadId=" + Thread.currentThread().getId());
        if (mPlayerType == PLAYER_TYPE_KSY) {
            StopForKSY();
        } else if (mPlayerType == PLAYER_TYPE_ANDROID) {
            StopForAndroid();
        } else if (mPlayerType == PLAYER_TYPE_MIUI) {
            StopForMiui();
        } else {
            if (Utils.isMIUI()) {
                StopForMiui();
            } else {
                StopForAndroid();
            }
        }
	}

	/** Resume to play a video */
	public void RePlay() {
	    // Resumes only from PAUSED and does not seek, unlike Play, which seeks first.
	    Log.i(TAG, "RePlay , threadId=" + Thread.currentThread().getId());
        if (mPlayerType == PLAYER_TYPE_KSY) {
            RePlayForKSY();
        } else if (mPlayerType == PLAYER_TYPE_ANDROID) {
            RePlayForAndroid();
        } else if (mPlayerType == PLAYER_TYPE_MIUI) {
            RePlayForMiui();
        } else {
            if (Utils.isMIUI()) {
                RePlayForMiui();
            } else {
                RePlayForAndroid();
            }
        }
	}

	/** Pause a video */
	public void Pause() {
	    // Acts only when the state is PLAYING. While pause() runs, the transient PAUSING state
	    // makes onFrameAvailable release any frame that arrives.
	    Log.i(TAG, "Pause , threadId=" + Thread.currentThread().getId());
        if (mPlayerType == PLAYER_TYPE_KSY) {
            PauseForKSY();
        } else if (mPlayerType == PLAYER_TYPE_ANDROID) {
            PauseForAndroid();
        } else if (mPlayerType == PLAYER_TYPE_MIUI) {
            PauseForMiui();
        } else {
            if (Utils.isMIUI()) {
                PauseForMiui();
            } else {
                PauseForAndroid();
            }
        }
	}

	/**
	 * get video width
	 * 
	 * @return int, video width
	 */
	public int GetVideoWidth() {
	    // Returns 0 when the selected player is absent; SetWindowSize uses this value together
	    // with GetVideoHeight.
	    Log.i(TAG, "GetVideoWidth , threadId=" + Thread.currentThread().getId());
        return mPlayerType == PLAYER_TYPE_KSY ? GetVideoWidthForKSY()
                : mPlayerType == PLAYER_TYPE_ANDROID ? GetVideoWidthForAndroid()
                : mPlayerType == PLAYER_TYPE_MIUI ? GetVideoWidthForMiui()
                : Utils.isMIUI() ? GetVideoWidthForMiui()
                : GetVideoWidthForAndroid();
	}

	/**
	 * get video height
	 * 
	 * @return int, video height
	 */
	public int GetVideoHeight() {
	    // Same dispatch and no-player default of 0 as GetVideoWidth.
	    Log.i(TAG, "GetVideoHeight , threadId=" + Thread.currentThread().getId());
        return mPlayerType == PLAYER_TYPE_KSY ? GetVideoHeightForKSY()
                : mPlayerType == PLAYER_TYPE_ANDROID ? GetVideoHeightForAndroid()
                : mPlayerType == PLAYER_TYPE_MIUI ? GetVideoHeightForMiui()
                : Utils.isMIUI() ? GetVideoHeightForMiui()
                : GetVideoHeightForAndroid();
	}

	/**
	 * get video duration
	 * 
	 * @return int, video duration, -1 if there is no player
	 */
	public int GetDuration() {
	    // Returns -1 when no player of the selected type exists; the KSY duration is a long and is
	    // narrowed to int.
	    Log.i(TAG, "GetDuration , threadId=" + Thread.currentThread().getId());
        return mPlayerType == PLAYER_TYPE_KSY ? GetDurationForKSY()
                : mPlayerType == PLAYER_TYPE_ANDROID ? GetDurationForAndroid()
                : mPlayerType == PLAYER_TYPE_MIUI ? GetDurationForMiui()
                : Utils.isMIUI() ? GetDurationForMiui()
                : GetDurationForAndroid();
	}

	/**
	 * get whether new frame available and update texture
	 * 
	 * @return whether new frame available and update texture
	 */
	public boolean IsUpdateFrame() {
		// Reflects the last onFrameAvailable decision: true after a normal frame, false after a
		// frame released while pausing or stopping, and false again after each Load.
		return mUpdate;
	}

	/**
	 * Set Unity Texture ID
	 * 
	 * @param iUnityTextureID
	 *            texture id to be rendered to
	 */
	public void SetUnityTexture(int iUnityTextureID) {
	    // The id is kept for RenderScene and SetWindowSize and is also pushed to native code
	    // immediately.
	    Log.i(TAG, "SetUnityTexture , threadId=" + Thread.currentThread().getId());
		mUnityTextureID = iUnityTextureID;
		SetUnityTextureID(mUnityTextureID);
	}

	/**
	 * Set SplitOBB
	 * 
	 * @param bSplitOBB
	 *            Enable SplitOBB?
	 * @param strOBBName
	 *            SplitOBB full path or name
	 */
	public void SetSplitOBB(boolean bSplitOBB, String strOBBName) {
	    Log.i(TAG, "SetSplitOBB , threadId=" + Thread.currentThread().getId());
		mSplitOBB = bSplitOBB;
		mStrOBBName = strOBBName;
	}

	/**
	 * Set UnityActivity, used for asset access and player type selection
	 * 
	 * @param iUnityActivity
	 *            unity main activity
	 */
	public void SetUnityActivity(Activity iUnityActivity) {
	    Log.i(TAG, "SetUnityActivity , threadId=" + Thread.currentThread().getId());
		// Also fixes mPlayerType from the stored preference, or KSY when none is stored. Every
		// dispatcher reads that field, so this call must come before Load.
		mUnityActivity = iUnityActivity;
		mPlayerType = getPlayerType(mUnityActivity);
        Log.i(TAG, "player type = " + mPlayerType);
	}

	/**
	 * Get MEDIA_PLAYER_STATE object state
	 * 
	 * @return MEDIA_PLAYER_STATE object state
	 * @see MEDIA_PLAYER_STATE
	 */
	public int GetStatus() {
		// Integer form of mCurrentState, for example 3 while PLAYING or 6 after an error.
		return mCurrentState.GetValue();
	}

	/** Set Window Size */
	public void SetWindowSize() {
		// Queries the size through the usual dispatch, so before a player exists native code
		// receives 0 x 0.
		SetWindowSize(GetVideoWidth(), GetVideoHeight(), mUnityTextureID, mRockchip);
	}

	public int GetError() {
	    // The what code from the last error callback; 0 before any error and after an unload.
	    return mErrorCode;
	}
	
	public int GetErrorExtra() {
	    return mErrorCodeExtra;
	}
	
	/**
	 * Runs on the thread that SurfaceTexture uses to deliver frames. It is synchronized only
	 * against itself, because no other method here locks the instance. onPlayStart fires on every
	 * frame, not just the first.
	 */
	@Override
	/** On frame available callback called by Mediaplayer frame available event queue */
	public synchronized void onFrameAvailable(SurfaceTexture arg0) {
        if (mControlListener != null) {
            mControlListener.onPlayStart();            
        }
        // During PAUSING or STOPPING the frame is released instead of kept, and mUpdate becomes
        // false so UpdateVideoTexture stops rendering. Any error from releaseTexImage is logged
        // and ignored.
        if (mCurrentState == MEDIA_PLAYER_STATE.PAUSING 
                || mCurrentState == MEDIA_PLAYER_STATE.STOPPING) {
            Log.i(TAG, "onFrameAvailable() start releaseTexImage");
            try {
                mSurfaceTexture.releaseTexImage();                
            } catch (Exception e) {
                Log.i(TAG, "onFrameAvailable() releaseTexImage error");
            }
            mUpdate = false;
        } else {
            mUpdate = true;
        }
	}

	// -------------------------------------------------------------------------
	// methods declarations that implemented by native code interactive
	// with VideoTexture framework side
	// -------------------------------------------------------------------------

	public native void InitApplication();

	/**
	 * Called by an unload variant only when that variant found a live player to release.
	 */
	public native void QuitApplication();

	public native void SetUnityTextureID(int UnityTextureID);

	public native void SetWindowSize(int iVideoWidth, int iVideoHeight,
			int UnityTextureID, boolean isRockchip);

	/**
	 * Receives the matrix from getTransformMatrix, the external texture holding the frame and the
	 * destination texture.
	 */
	public native void RenderScene(float[] surfaceMatrix, int iExtTextureID,
			int iUnityTextureID);

	/**
	 * Returns the external texture id that each new SurfaceTexture wraps; it is called only while
	 * mSurfaceTextureID is -1.
	 */
	public native int InitExtTexture();

	public native void SavePluginObject();

	public native void ClearPluginObject();

	// -------------------------------------------------------------------------
	// private methods declarations that implemented in java
	// -------------------------------------------------------------------------

	final void UnLoadForKSY() {
        // Calls stop() in every state except NOT_READY, including ERROR, which the other two
        // variants skip. It then releases the player before the Surface, the SurfaceTexture and
        // the GL texture. Any exception in that sequence is logged, and the field, the error codes
        // and the native side are still cleared afterwards.
        Log.i(TAG, "UnLoadForKSY() start");
        if (mKsyMediaPlayer != null) {
            try {
                if (mCurrentState != MEDIA_PLAYER_STATE.NOT_READY) {
                    Log.i(TAG, "UnLoadForKSY() mKsyMediaPlayer.stop() start");
                    // STOPPING is set before stop() so that frames arriving during the call are
                    // released by onFrameAvailable.
                    mCurrentState = MEDIA_PLAYER_STATE.STOPPING;
                    mKsyMediaPlayer.stop();
                    mCurrentState = MEDIA_PLAYER_STATE.STOPPED;
                    Log.i(TAG, "UnLoadForKSY() mKsyMediaPlayer.stop() end");
                }
                Log.i(TAG, "UnLoadForKSY() mKsyMediaPlayer.release() start");
                mKsyMediaPlayer.release();
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                if (mSurfaceTexture != null) {
                    mSurfaceTexture.release();
                    mSurfaceTexture = null;
                }
                if (mSurfaceTextureID != -1) {
                    int[] textureIds = new int[1];
                    textureIds[0] = mSurfaceTextureID;
                    // The texture is deleted and marked -1 so that the next Load creates a fresh
                    // one through InitExtTexture.
                    GLES20.glDeleteTextures(1, textureIds, 0);
                    mSurfaceTextureID = -1;
                }
                Log.i(TAG, "UnLoadForKSY() mKsyMediaPlayer.release() end");
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
            // Reached even when a step above threw, so a half-released player is never kept for
            // reuse.
            mKsyMediaPlayer = null;
            mErrorCode = 0;
            mErrorCodeExtra = 0;
            QuitApplication();
        }
        Log.i(TAG, "UnLoadForKSY() end");
    }
	
	final void UnLoadForAndroid() {
        // Skips stop() in ERROR as well as NOT_READY, and releases the Surface, SurfaceTexture and
        // GL texture before the player, the reverse of the KSY variant's order.
        Log.i(TAG, "UnLoadForAndroid() start");
        if (mAndroidMediaPlayer != null) {
            try {
                if (mCurrentState != MEDIA_PLAYER_STATE.NOT_READY
                        && mCurrentState != MEDIA_PLAYER_STATE.ERROR) {
                    Log.i(TAG, "UnLoadForAndroid() mAndroidMediaPlayer.stop() start");                    
                    mCurrentState = MEDIA_PLAYER_STATE.STOPPING;
                    mAndroidMediaPlayer.stop();
                    mCurrentState = MEDIA_PLAYER_STATE.STOPPED;
                    Log.i(TAG, "UnLoadForAndroid() mAndroidMediaPlayer.stop() end");
                }
                Log.i(TAG, "UnLoadForAndroid() mAndroidMediaPlayer.release() start");
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                if (mSurfaceTexture != null) {
                    mSurfaceTexture.release();
                    mSurfaceTexture = null;
                }
                if (mSurfaceTextureID != -1) {
                    int[] textureIds = new int[1];
                    textureIds[0] = mSurfaceTextureID;
                    GLES20.glDeleteTextures(1, textureIds, 0);
                    mSurfaceTextureID = -1;
                }

                mAndroidMediaPlayer.release();
                Log.i(TAG, "UnLoadForAndroid() mAndroidMediaPlayer.release() end");
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
            mAndroidMediaPlayer = null;
            mErrorCode = 0;
            mErrorCodeExtra = 0;
            QuitApplication();
        }
        Log.i(TAG, "UnLoadForAndroid() end");
    }
	
	final void UnLoadForMiui() {
        // Same stop and release sequence as UnLoadForAndroid, applied to the MIUI player.
        Log.i(TAG, "UnLoadForMiui() start");
        if (mMiuiMediaPlayer != null) {
            try {
                if (mCurrentState != MEDIA_PLAYER_STATE.NOT_READY
                        && mCurrentState != MEDIA_PLAYER_STATE.ERROR) {
                    Log.i(TAG, "UnLoadForMiui() mMiuiMediaPlayer.stop() start");
                    mCurrentState = MEDIA_PLAYER_STATE.STOPPING;
                    mMiuiMediaPlayer.stop();
                    mCurrentState = MEDIA_PLAYER_STATE.STOPPED;
                    Log.i(TAG, "UnLoadForMiui() mMiuiMediaPlayer.stop() end");
                }
                Log.i(TAG, "UnLoadForMiui() mMiuiMediaPlayer.release() start");
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                if (mSurfaceTexture != null) {
                    mSurfaceTexture.release();
                    mSurfaceTexture = null;
                }
                if (mSurfaceTextureID != -1) {
                    int[] textureIds = new int[1];
                    textureIds[0] = mSurfaceTextureID;
                    GLES20.glDeleteTextures(1, textureIds, 0);
                    mSurfaceTextureID = -1;
                }

                mMiuiMediaPlayer.release();
                Log.i(TAG, "UnLoadForMiui() mMiuiMediaPlayer.release() end");
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
            mMiuiMediaPlayer = null;
            mErrorCode = 0;
            mErrorCodeExtra = 0;
            QuitApplication();
        }
        Log.i(TAG, "UnLoadForMiui() end");
    }
	
	private boolean LoadForAndroid(String FileName) throws IOException {
        // Releases the previous Android player, re-initializes native state, resolves the data
        // source from the form of the name, attaches a SurfaceTexture over the external texture,
        // installs callbacks and starts asynchronous preparation. Returns false when the source
        // cannot be set, with the state left NOT_READY.
        UnLoadForAndroid();
        InitApplication();
        // Set before the new player exists, so a PLAYING or END state left by the old player
        // cannot satisfy Play before onPrepared.
        mCurrentState = MEDIA_PLAYER_STATE.NOT_READY;
        mAndroidMediaPlayer = new android.media.MediaPlayer();
        Log.i(TAG, "new android.media.MediaPlayer");
        mAndroidMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Cleared so that no frame from the previous player is rendered.
        mUpdate = false;
        Log.i(TAG, "load new file path is: " + FileName);

        if (FileName.contains("file://")) {
            File movie = new File(FileName.replace("file://", ""));

            Log.i(TAG, "file path is: " + movie.getAbsolutePath());
            if (!movie.exists()) {
                // Returns with the new player created but never given a source or prepared.
                return false;
            }
            Log.i(TAG, "setDataSource file path is: " +  movie.getAbsolutePath());
            mAndroidMediaPlayer.setDataSource(movie.getAbsolutePath());
        } else if (FileName.contains("://")) {
            try {
                // These pairs are passed as the headers argument of setDataSource.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("rtsp_transport", "tcp");
                headers.put("max_analyze_duration", "500");
                mAndroidMediaPlayer.setDataSource(mUnityActivity, Uri.parse(FileName), headers);
            } catch (java.io.IOException e) {
                Log.e(TAG, "Error mAndroidMediaPlayer.setDataSource() : " + FileName);
                e.printStackTrace();
                return false;
            }
        } else if (mSplitOBB) {
            // Looks up assets/<FileName> inside the zip at mStrOBBName; the loop over the entries
            // only logs their names.
            try {
                ZipResourceFile expansionFile = null;
                AssetFileDescriptor fd = null;
                expansionFile = new ZipResourceFile(mStrOBBName);
                Log.e(TAG, mStrOBBName + " " + FileName);
                fd = expansionFile.getAssetFileDescriptor("assets/"
                        + FileName);
                ZipResourceFile.ZipEntryRO[] entrys = expansionFile
                        .getAllEntries();
                for (int i = 0; i < entrys.length; i++) {
                    Log.e(TAG, entrys[i].mFileName);
                }
                Log.e(TAG, fd + " ");
                // The descriptor's offset and length select the entry's bytes inside the zip file,
                // and the descriptor is closed right after setDataSource.
                mAndroidMediaPlayer.setDataSource(fd.getFileDescriptor(),
                        fd.getStartOffset(), fd.getLength());
                fd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // openFd works only for assets stored uncompressed in the APK; a compressed asset
                // throws IOException, and the method returns false.
                AssetManager assetManager = mUnityActivity.getAssets();
                AssetFileDescriptor fileDescriptor = assetManager
                        .openFd(FileName);
                mAndroidMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                        fileDescriptor.getStartOffset(),
                        fileDescriptor.getLength());
                fileDescriptor.close();
            } catch (java.io.IOException e) {
                Log.e(TAG, "Error mAndroidMediaPlayer.setDataSource() : " + FileName);
                e.printStackTrace();
                return false;
            }
        }

        // Reuses a texture id that no unload has deleted yet; otherwise native InitExtTexture
        // creates one.
        if (mSurfaceTextureID == -1) {
            mSurfaceTextureID  = InitExtTexture();
            Log.i(TAG, "create new ext texture: " + String.valueOf(mSurfaceTextureID));
        }
        
        // The chain runs from the texture id to a SurfaceTexture (with this object as frame
        // listener) to a Surface used as the player's output, so decoded frames land in the
        // external texture.
        mSurfaceTexture = new SurfaceTexture(mSurfaceTextureID);
        mSurfaceTexture.setOnFrameAvailableListener(this);
        mSurface = new Surface(mSurfaceTexture);
        mAndroidMediaPlayer.setSurface(mSurface);
        // These listeners call mControlListener directly on the player's callback thread, without
        // going through mHandler as the KSY path does.
        mAndroidMediaPlayer.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer arg0) {
                Log.i(TAG, "onPrepared()");
                // READY is a state Play requires, so playback can start only after this callback.
                mCurrentState = MEDIA_PLAYER_STATE.READY;
                mCurrentSeekPercent = 0;
                if (mControlListener != null)  
                    mControlListener.onPrepared();
            }
        });
        mAndroidMediaPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer arg0) {
                Log.i(TAG, "onCompletion()");
                mCurrentState = MEDIA_PLAYER_STATE.END;
                if (mControlListener != null) 
                    mControlListener.onCompletion();
            }
        });
        // Returning true marks the error as handled, so the player does not also call
        // onCompletion.
        mAndroidMediaPlayer.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer arg0, int arg1, int arg2) {
                Log.i(TAG, "onError() what=" + arg1 + ", extra=" + arg2);
                mErrorCode = arg1;
                mErrorCodeExtra = arg2;
                mCurrentState = MEDIA_PLAYER_STATE.ERROR;
                if (mControlListener != null) {
                    mControlListener.onError(arg1, arg2);
                    return true;
                }
                return true;
            }
        });
        mAndroidMediaPlayer.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(android.media.MediaPlayer arg0) {
                Log.i(TAG, "onSeekComplete()");
                if (mControlListener != null) {
                    mControlListener.onSeekComplete();
                }
            }
        });
        mAndroidMediaPlayer.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer arg0, int arg1, int arg2) {
                Log.i(TAG, "onInfo() extra=" + arg2);
                // Only buffering start and end are forwarded; every other info code is swallowed.
                if (arg1 == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    if (mControlListener != null) {  
                        mControlListener.onOnLineBufferingStart();
                    }
                } else if (arg1 == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    if (mControlListener != null) {                        
                        mControlListener.onOnLineBufferingEnd();
                    }
                } 
                return true;
            }
        });
        // Returns before preparation finishes. The state stays NOT_READY until onPrepared sets
        // READY, and a failure arrives through onError.
        mAndroidMediaPlayer.prepareAsync();
        return true;
    }
	
	private boolean LoadForMiui(String FileName) throws IOException {
        // Follows the same steps as LoadForAndroid with the MIUI player, except that no audio
        // stream type is set and an IOException from the URI branch propagates to Load instead of
        // returning false.
        UnLoadForMiui();
        InitApplication();
        mCurrentState = MEDIA_PLAYER_STATE.NOT_READY;
        mMiuiMediaPlayer = new MediaPlayer();
        Log.i(TAG, "new miui.media.MediaPlayer");
        mUpdate = false;
        Log.i(TAG, "load new file path is: " + FileName);

        if (FileName.contains("file://")) {
            File movie = new File(FileName.replace("file://", ""));

            Log.i(TAG, "file path is: " + movie.getAbsolutePath());
            if (!movie.exists()) {
                return false;
            }
            Log.i(TAG, "setDataSource file path is: " +  movie.getAbsolutePath());
            mMiuiMediaPlayer.setDataSource(movie.getAbsolutePath());
        } else if (FileName.contains("://")) {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("rtsp_transport", "tcp");
            headers.put("max_analyze_duration", "500");
            mMiuiMediaPlayer.setDataSource(mUnityActivity, Uri.parse(FileName), headers);
        } else if (mSplitOBB) {
            try {
                ZipResourceFile expansionFile = null;
                AssetFileDescriptor fd = null;
                expansionFile = new ZipResourceFile(mStrOBBName);
                Log.e(TAG, mStrOBBName + " " + FileName);
                fd = expansionFile.getAssetFileDescriptor("assets/"
                        + FileName);
                ZipResourceFile.ZipEntryRO[] entrys = expansionFile
                        .getAllEntries();
                for (int i = 0; i < entrys.length; i++) {
                    Log.e(TAG, entrys[i].mFileName);
                }
                Log.e(TAG, fd + " ");
                mMiuiMediaPlayer.setDataSource(fd.getFileDescriptor(),
                        fd.getStartOffset(), fd.getLength());
                fd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                AssetManager assetManager = mUnityActivity.getAssets();
                AssetFileDescriptor fileDescriptor = assetManager
                        .openFd(FileName);
                mMiuiMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                        fileDescriptor.getStartOffset(),
                        fileDescriptor.getLength());
                fileDescriptor.close();
            } catch (java.io.IOException e) {
                Log.e(TAG, "Error mMiuiMediaPlayer.setDataSource() : " + FileName);
                e.printStackTrace();
                return false;
            }
        }

        if (mSurfaceTextureID == -1) {
            mSurfaceTextureID  = InitExtTexture();
            Log.i(TAG, "create new ext texture: " + String.valueOf(mSurfaceTextureID));
        }
        
        mSurfaceTexture = new SurfaceTexture(mSurfaceTextureID);
        mSurfaceTexture.setOnFrameAvailableListener(this);
        mSurface = new Surface(mSurfaceTexture);
        mMiuiMediaPlayer.setSurface(mSurface);
        mMiuiMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer arg0) {
                Log.i(TAG, "onPrepared()");
                mCurrentState = MEDIA_PLAYER_STATE.READY;
                mCurrentSeekPercent = 0;
                if (mControlListener != null)  
                    mControlListener.onPrepared();
            }
        });
        mMiuiMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                Log.i(TAG, "onCompletion()");
                mCurrentState = MEDIA_PLAYER_STATE.END;
                if (mControlListener != null) 
                    mControlListener.onCompletion();
            }
        });
        mMiuiMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                Log.i(TAG, "onError() what=" + arg1 + ", extra=" + arg2);
                mErrorCode = arg1;
                mErrorCodeExtra = arg2;
                mCurrentState = MEDIA_PLAYER_STATE.ERROR;
                if (mControlListener != null) {
                    mControlListener.onError(arg1, arg2);
                    return true;
                }
                return true;
            }
        });
        mMiuiMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer arg0) {
                Log.i(TAG, "onSeekComplete()");
                if (mControlListener != null) {
                    mControlListener.onSeekComplete();
                }
            }
        });
        mMiuiMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer arg0, int arg1, int arg2) {
                Log.i(TAG, "onInfo() extra=" + arg2);
                if (arg1 == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    if (mControlListener != null) {  
                        mControlListener.onOnLineBufferingStart();
                    }
                } else if (arg1 == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    if (mControlListener != null) {                        
                        mControlListener.onOnLineBufferingEnd();
                    }
                } 
                return true;
            }
        });
        mMiuiMediaPlayer.prepareAsync();
        return true;
    }
	
	/**
	 * Runs on mHandlerThread for KSY events only. The state changes and listener calls match the
	 * inline Android and MIUI listeners, plus two extra info codes.
	 */
	final void processMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_ON_PREPARED:
                Log.i(TAG, "MESSAGE_ON_PREPARED threadId=" + Thread.currentThread().getId());
                mCurrentState = MEDIA_PLAYER_STATE.READY;
                mCurrentSeekPercent = 0;
                if (mControlListener != null)  
                    mControlListener.onPrepared();
                break;
            case MESSAGE_ON_COMPLETION:
                Log.i(TAG, "MESSAGE_ON_COMPLETION threadId=" + Thread.currentThread().getId());
                mCurrentState = MEDIA_PLAYER_STATE.END;
                if (mControlListener != null) 
                    mControlListener.onCompletion();
                break;
            case MESSAGE_ON_ERROR:
                Log.i(TAG, "MESSAGE_ON_ERROR threadId=" + Thread.currentThread().getId());
                // arg1 and arg2 hold the what/extra values the KSY error listener passed to
                // obtainMessage.
                mErrorCode = msg.arg1;
                mErrorCodeExtra = msg.arg2;
                mCurrentState = MEDIA_PLAYER_STATE.ERROR;
                if (mControlListener != null) {
                    mControlListener.onError(msg.arg1, msg.arg2);
                    break;
                }
                break;
            case MESSAGE_ON_SEEK_COMPLETE:
                Log.i(TAG, "MESSAGE_ON_SEEK_COMPLETE threadId=" + Thread.currentThread().getId());
                if (mControlListener != null) {
                    mControlListener.onSeekComplete();
                }
                break;
            case MESSAGE_ON_INFO:
                Log.i(TAG, "MESSAGE_ON_INFO threadId=" + Thread.currentThread().getId());
                // arg1 holds the info code; arg2 is not used here.
                switch(msg.arg1) {
                    case 701: // buffering start
                        if (mControlListener != null) {  
                            mControlListener.onOnLineBufferingStart();
                        }
                        break;
                    case 702: // buffering end
                        if (mControlListener != null) {                        
                            mControlListener.onOnLineBufferingEnd();
                        }
                        break;
                    case 801: // not seekable
                        if (mControlListener != null) {                        
                            mControlListener.onNotSeekable();
                        }
                        break;
                    case 40020: // reload suggested
                        if (mControlListener != null) {                        
                            mControlListener.onSuggestReload();
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
	
	
	private boolean LoadForKSY(String FileName) throws IOException {
        // Applies the same data-source rules as the other loaders. Differences: the player is
        // built from the application context, URIs get no headers, and every callback is forwarded
        // as a Message so listeners run on mHandlerThread.
        UnLoadForKSY();
        InitApplication();
        mCurrentState = MEDIA_PLAYER_STATE.NOT_READY;
        // This dereferences mUnityActivity, so SetUnityActivity must have run; otherwise Load
        // catches the resulting NullPointerException.
        mKsyMediaPlayer = new KSYMediaPlayer.Builder(mUnityActivity.getApplicationContext()).build();
        Log.i(TAG, "new KsyMediaPlayer threadId=" + Thread.currentThread().getId());
        mKsyMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        
        // Raises native logging only when the debug preference is set.
        if (isKSYPlayerLogLevelDebug(mUnityActivity)) {
            KSYMediaPlayer.native_setLogLevel(4);
        }
        
        mUpdate = false;
        Log.i(TAG, "load new file path is: " + FileName);

        if (FileName.contains("file://")) {
            File movie = new File(FileName.replace("file://", ""));

            Log.i(TAG, "file path is: " + movie.getAbsolutePath());
            if (!movie.exists()) {
                return false;
            }
            Log.i(TAG, "setDataSource file path is: " +  movie.getAbsolutePath());
            mKsyMediaPlayer.setDataSource(movie.getAbsolutePath());
        } else if (FileName.contains("://")) {
            try {
                mKsyMediaPlayer.setDataSource(mUnityActivity, Uri.parse(FileName), null);
            } catch (java.io.IOException e) {
                Log.e(TAG, "Error mKsyMediaPlayer.setDataSource() : " + FileName);
                e.printStackTrace();
                return false;
            }
        } else if (mSplitOBB) {
            try {
                ZipResourceFile expansionFile = null;
                AssetFileDescriptor fd = null;
                expansionFile = new ZipResourceFile(mStrOBBName);
                Log.e(TAG, mStrOBBName + " " + FileName);
                fd = expansionFile.getAssetFileDescriptor("assets/"
                        + FileName);
                ZipResourceFile.ZipEntryRO[] entrys = expansionFile
                        .getAllEntries();
                for (int i = 0; i < entrys.length; i++) {
                    Log.e(TAG, entrys[i].mFileName);
                }
                Log.e(TAG, fd + " ");
                mKsyMediaPlayer.setDataSource(fd.getFileDescriptor(),
                        fd.getStartOffset(), fd.getLength());
                fd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                AssetManager assetManager = mUnityActivity.getAssets();
                AssetFileDescriptor fileDescriptor = assetManager
                        .openFd(FileName);
                mKsyMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                        fileDescriptor.getStartOffset(),
                        fileDescriptor.getLength());
                fileDescriptor.close();
            } catch (java.io.IOException e) {
                Log.e(TAG, "Error mKsyMediaPlayer.setDataSource() : " + FileName);
                e.printStackTrace();
                return false;
            }
        }

        if (mSurfaceTextureID == -1) {
            mSurfaceTextureID  = InitExtTexture();
            Log.i(TAG, "create new ext texture: " + String.valueOf(mSurfaceTextureID));
        }
        
        mSurfaceTexture = new SurfaceTexture(mSurfaceTextureID);
        mSurfaceTexture.setOnFrameAvailableListener(this);
        mSurface = new Surface(mSurfaceTexture);
        mKsyMediaPlayer.setSurface(mSurface);
        mKsyMediaPlayer.setOnPreparedListener(new KSYMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer arg0) {
                // The player's callback thread only posts the event; the state change and listener
                // call happen later on mHandlerThread, so GetStatus can still show the old state
                // for a moment.
                Message msg = mHandler.obtainMessage(MESSAGE_ON_PREPARED, 0, 0);
                mHandler.sendMessage(msg);
            }
        });
        mKsyMediaPlayer.setOnCompletionListener(new KSYMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer arg0) {
                Message msg = mHandler.obtainMessage(MESSAGE_ON_COMPLETION, 0, 0);
                mHandler.sendMessage(msg);
            }
        });
        mKsyMediaPlayer.setOnErrorListener(new KSYMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer arg0, int arg1, int arg2) {
                // Returning true consumes the error at the player, while its codes travel to
                // processMessage in arg1 and arg2.
                Message msg = mHandler.obtainMessage(MESSAGE_ON_ERROR, arg1, arg2);
                mHandler.sendMessage(msg);
                return true;
            }
        });
        mKsyMediaPlayer.setOnSeekCompleteListener(new KSYMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer arg0) {
                Message msg = mHandler.obtainMessage(MESSAGE_ON_SEEK_COMPLETE, 0, 0);
                mHandler.sendMessage(msg);
            }
        });
        mKsyMediaPlayer.setOnInfoListener(new KSYMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer arg0, int arg1, int arg2) {
                Message msg = mHandler.obtainMessage(MESSAGE_ON_INFO, arg1, arg2);
                mHandler.sendMessage(msg);
                return true;
            }
        });
        // Buffer, decode-mode and timeout settings are applied before prepareAsync starts
        // preparation.
        mKsyMediaPlayer.setBufferSize(30);
        mKsyMediaPlayer.setBufferTimeMax(15);
        mKsyMediaPlayer.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_AUTO);
        mKsyMediaPlayer.setTimeout(20, 90);
        mKsyMediaPlayer.prepareAsync();
        return true;
    }
	
	
	private void SetLoopingForAndroid(final boolean bLoop) {
        // Each SetLooping, SetVolume, GetVideoWidth, GetVideoHeight and GetDuration variant checks
        // only for a null player, not the state.
        if (mAndroidMediaPlayer != null) {
            mAndroidMediaPlayer.setLooping(bLoop);
        }
    }
    
    private void SetLoopingForMiui(final boolean bLoop) {
        if (mMiuiMediaPlayer != null) {
            mMiuiMediaPlayer.setLooping(bLoop);
        }
    }
    
    private void SetLoopingForKSY(final boolean bLoop) {
        if (mKsyMediaPlayer != null) {
            mKsyMediaPlayer.setLooping(bLoop);
        }
    }
	
    
    private void SetVolumeForAndroid(final float fVolume) {
        if (mAndroidMediaPlayer != null) {
            mAndroidMediaPlayer.setVolume(fVolume, fVolume);
        }
    }
    
    private void SetVolumeForMiui(final float fVolume) {
        if (mMiuiMediaPlayer != null) {
            mMiuiMediaPlayer.setVolume(fVolume, fVolume);
        }
    }
    
    private void SetVolumeForKSY(final float fVolume) {
        if (mKsyMediaPlayer != null) {
            mKsyMediaPlayer.setVolume(fVolume, fVolume);
        }
    }
    
    private void SetSeekPositionForAndroid(final int iSeek) {
        // All three seek variants share the READY, PLAYING or PAUSED gate.
        if (mAndroidMediaPlayer != null
                && (mCurrentState == MEDIA_PLAYER_STATE.READY
                        || mCurrentState == MEDIA_PLAYER_STATE.PLAYING 
                        || mCurrentState == MEDIA_PLAYER_STATE.PAUSED)
                                ) {
            mAndroidMediaPlayer.seekTo(iSeek);
        }
    }
    
    private void SetSeekPositionForMiui(final int iSeek) {
        if (mMiuiMediaPlayer != null
                && (mCurrentState == MEDIA_PLAYER_STATE.READY
                        || mCurrentState == MEDIA_PLAYER_STATE.PLAYING 
                        || mCurrentState == MEDIA_PLAYER_STATE.PAUSED)
                                ) {
            mMiuiMediaPlayer.seekTo(iSeek);
        }
    }
    
    private void SetSeekPositionForKSY(final int iSeek) {
        if (mKsyMediaPlayer != null
                && (mCurrentState == MEDIA_PLAYER_STATE.READY
                        || mCurrentState == MEDIA_PLAYER_STATE.PLAYING 
                        || mCurrentState == MEDIA_PLAYER_STATE.PAUSED)
                ) {
            mKsyMediaPlayer.seekTo(iSeek);
        }
    }
    
    private long GetSeekPositionForAndroid() {
        if (mAndroidMediaPlayer != null
                && (mCurrentState == MEDIA_PLAYER_STATE.READY
                        || mCurrentState == MEDIA_PLAYER_STATE.PLAYING 
                        || mCurrentState == MEDIA_PLAYER_STATE.PAUSED)) {
            try {
                // Outside the allowed states the player is not queried at all, and the cached
                // value from the last successful read is returned.
                mCurrentSeekPosition = mAndroidMediaPlayer.getCurrentPosition();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return mCurrentSeekPosition;
    }
    
    private long GetSeekPositionForMiui() {
        if (mMiuiMediaPlayer != null
                && (mCurrentState == MEDIA_PLAYER_STATE.READY
                        || mCurrentState == MEDIA_PLAYER_STATE.PLAYING 
                        || mCurrentState == MEDIA_PLAYER_STATE.PAUSED)) {
            try {
                mCurrentSeekPosition = mMiuiMediaPlayer.getCurrentPosition();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return mCurrentSeekPosition;
    }
    
    private long GetSeekPositionForKSY() {
        if (mKsyMediaPlayer != null
                && (mCurrentState == MEDIA_PLAYER_STATE.READY
                        || mCurrentState == MEDIA_PLAYER_STATE.PLAYING 
                        || mCurrentState == MEDIA_PLAYER_STATE.PAUSED)) {
            try {
                mCurrentSeekPosition = mKsyMediaPlayer.getCurrentPosition();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return mCurrentSeekPosition;
    }
	
	private void PlayForAndroid(final int iSeek) {
        if (mAndroidMediaPlayer != null && (mCurrentState == MEDIA_PLAYER_STATE.READY
                || mCurrentState == MEDIA_PLAYER_STATE.PAUSED 
                || mCurrentState == MEDIA_PLAYER_STATE.END)) {
            // Seeks before start, so Play(0) from END rewinds. The state becomes PLAYING at once,
            // before any frame arrives.
            mAndroidMediaPlayer.seekTo(iSeek);
            mAndroidMediaPlayer.start();
            mCurrentState = MEDIA_PLAYER_STATE.PLAYING;
        }
    }
	
	private void PlayForMiui(final int iSeek) {
        if (mMiuiMediaPlayer != null && (mCurrentState == MEDIA_PLAYER_STATE.READY
                || mCurrentState == MEDIA_PLAYER_STATE.PAUSED 
                || mCurrentState == MEDIA_PLAYER_STATE.END)) {
            mMiuiMediaPlayer.seekTo(iSeek);
            mMiuiMediaPlayer.start();
            mCurrentState = MEDIA_PLAYER_STATE.PLAYING;
        }
    }
	
	private void PlayForKSY(final int iSeek) {
        if (mKsyMediaPlayer != null && (mCurrentState == MEDIA_PLAYER_STATE.READY
                || mCurrentState == MEDIA_PLAYER_STATE.PAUSED 
                || mCurrentState == MEDIA_PLAYER_STATE.END)) {
            mKsyMediaPlayer.seekTo(iSeek);
            mKsyMediaPlayer.start();
            mCurrentState = MEDIA_PLAYER_STATE.PLAYING;
        }
    }
	
	private void ResetForAndroid() {
        if (mAndroidMediaPlayer != null
                && mCurrentState == MEDIA_PLAYER_STATE.PLAYING) {
            // Only a PLAYING player is reset; in every case the state below becomes NOT_READY.
            mAndroidMediaPlayer.reset();
        }
        mCurrentState = MEDIA_PLAYER_STATE.NOT_READY;
    }
	
	private void ResetForMiui() {
        if (mMiuiMediaPlayer != null
                && mCurrentState == MEDIA_PLAYER_STATE.PLAYING) {
            mMiuiMediaPlayer.reset();
        }
        mCurrentState = MEDIA_PLAYER_STATE.NOT_READY;
    }
	
	private void ResetForKSY() {
        if (mKsyMediaPlayer != null
                && mCurrentState == MEDIA_PLAYER_STATE.PLAYING) {
            mKsyMediaPlayer.reset();
        }
        mCurrentState = MEDIA_PLAYER_STATE.NOT_READY;
    }
	
	private void StopForAndroid() {
	    Log.i(TAG, "StopForAndroid() start");
        if (mAndroidMediaPlayer != null
                && mCurrentState == MEDIA_PLAYER_STATE.PLAYING) {
            // STOPPED is overwritten with NOT_READY straight away, so only STOPPING is ever
            // visible, and only to code that reads the state while stop() runs.
            mCurrentState = MEDIA_PLAYER_STATE.STOPPING;
            mAndroidMediaPlayer.stop();
            mCurrentState = MEDIA_PLAYER_STATE.STOPPED;
        }
        mCurrentState = MEDIA_PLAYER_STATE.NOT_READY;
        Log.i(TAG, "StopForAndroid() end");
    }
	
	private void StopForMiui() {
	    Log.i(TAG, "StopForMiui() start");
        if (mMiuiMediaPlayer != null
                && mCurrentState == MEDIA_PLAYER_STATE.PLAYING) {
            mCurrentState = MEDIA_PLAYER_STATE.STOPPING;
            mMiuiMediaPlayer.stop();
            mCurrentState = MEDIA_PLAYER_STATE.STOPPED;
        }
        mCurrentState = MEDIA_PLAYER_STATE.NOT_READY;
        Log.i(TAG, "StopForMiui() end");
    }
	
	private void StopForKSY() {
	    Log.i(TAG, "StopForKSY() start");
        if (mKsyMediaPlayer != null
                && mCurrentState == MEDIA_PLAYER_STATE.PLAYING) {
            mCurrentState = MEDIA_PLAYER_STATE.STOPPING;
            mKsyMediaPlayer.stop();
            mCurrentState = MEDIA_PLAYER_STATE.STOPPED;
        }
        mCurrentState = MEDIA_PLAYER_STATE.NOT_READY;
        Log.i(TAG, "StopForKSY() end");
    }
	
	private void RePlayForAndroid() {
        if (mAndroidMediaPlayer != null
                && mCurrentState == MEDIA_PLAYER_STATE.PAUSED) {
            // Only PAUSED can resume; from END or READY, Play must be used instead.
            mAndroidMediaPlayer.start();
            mCurrentState = MEDIA_PLAYER_STATE.PLAYING;
        }
    }
	
	private void RePlayForMiui() {
        if (mMiuiMediaPlayer != null
                && mCurrentState == MEDIA_PLAYER_STATE.PAUSED) {
            mMiuiMediaPlayer.start();
            mCurrentState = MEDIA_PLAYER_STATE.PLAYING;
        }
    }
	
	private void RePlayForKSY() {
        if (mKsyMediaPlayer != null
                && mCurrentState == MEDIA_PLAYER_STATE.PAUSED) {
            mKsyMediaPlayer.start();
            mCurrentState = MEDIA_PLAYER_STATE.PLAYING;
        }
    }
	
	private void PauseForAndroid() {
	    Log.i(TAG, "PauseForAndroid() start");
        if (mAndroidMediaPlayer != null
                && mCurrentState == MEDIA_PLAYER_STATE.PLAYING) {
            // PAUSING is held only for the duration of pause(), which is the window in which
            // onFrameAvailable releases incoming frames.
            mCurrentState = MEDIA_PLAYER_STATE.PAUSING;
            mAndroidMediaPlayer.pause();
            mCurrentState = MEDIA_PLAYER_STATE.PAUSED;
        }
        Log.i(TAG, "PauseForAndroid() end");
    }
	
	private void PauseForMiui() {
	    Log.i(TAG, "PauseForMiui() start");
        if (mMiuiMediaPlayer != null
                && mCurrentState == MEDIA_PLAYER_STATE.PLAYING) {
            mCurrentState = MEDIA_PLAYER_STATE.PAUSING;
            mMiuiMediaPlayer.pause();
            mCurrentState = MEDIA_PLAYER_STATE.PAUSED;
        }
        Log.i(TAG, "PauseForMiui() end");
    }
	
	private void PauseForKSY() {
	    Log.i(TAG, "PauseForKSY() start");
        if (mKsyMediaPlayer != null
                && mCurrentState == MEDIA_PLAYER_STATE.PLAYING) {
            mCurrentState = MEDIA_PLAYER_STATE.PAUSING;
            mKsyMediaPlayer.pause();
            mCurrentState = MEDIA_PLAYER_STATE.PAUSED;
        }
        Log.i(TAG, "PauseForKSY() end");
    }
	
	private int GetVideoWidthForAndroid() {
        if (mAndroidMediaPlayer != null) {
            return  mAndroidMediaPlayer.getVideoWidth();
        }
        // Returns 0 when no Android player exists.
        return 0;
    }
	
	private int GetVideoWidthForMiui() {
        if (mMiuiMediaPlayer != null) {
            return  mMiuiMediaPlayer.getVideoWidth();
        }
        return 0;
    }
	
	private int GetVideoWidthForKSY() {
        if (mKsyMediaPlayer != null) {
            return  mKsyMediaPlayer.getVideoWidth();
        }
        return 0;
    }
	
	private int GetVideoHeightForAndroid() {
        if (mAndroidMediaPlayer != null) {
            return  mAndroidMediaPlayer.getVideoHeight();
        }
        return 0;
    }
	
	private int GetVideoHeightForMiui() {
        if (mMiuiMediaPlayer != null) {
            return  mMiuiMediaPlayer.getVideoHeight();
        }
        return 0;
    }
	
	private int GetVideoHeightForKSY() {
        if (mKsyMediaPlayer != null) {
            return  mKsyMediaPlayer.getVideoHeight();
        }
        return 0;
    }
	
	private int GetDurationForAndroid() {
        if (mAndroidMediaPlayer != null) {
            return  mAndroidMediaPlayer.getDuration();
        }
        // Returns -1 when there is no player, which a caller can tell apart from a real duration
        // of 0.
        return -1;
    }
	
	private int GetDurationForMiui() {
        if (mMiuiMediaPlayer != null) {
            return  mMiuiMediaPlayer.getDuration();
        }
        return -1;
    }
	
	private int GetDurationForKSY() {
        if (mKsyMediaPlayer != null) {
            return  (int) mKsyMediaPlayer.getDuration();
        }
        return -1;
    }
	
    /**
     * Gets the thumbnail for a video file
     *
     * @param fileName Video file pathname
     * @return Thumbnail byte array
    */
    public static byte[] getThumbnailAtTimeForTest(long time, String fileName) {
        // Uses the same extraction and size caps as getThumbnailAtTimeForAndroid, always through
        // the Android retriever, and then PNG-encodes the result. time is in microseconds, and
        // null is returned when no frame is obtained.
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(fileName);
            // An exception or OutOfMemoryError leaves bitmap null, and the finally block releases
            // the retriever in every case.
            bitmap = retriever.getFrameAtTime(time);
        } catch (java.lang.Exception ex) {
            Log.e(TAG, "getThumbnailAtTimeForTest", ex);
        } catch (OutOfMemoryError oome) {
            Log.w(TAG, "getThumbnailAtTimeForTest retriever.getFrameAtTime OOM");
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    Log.e(TAG, "getThumbnailAtTimeForTest", e);
                }
            }
        }
        if (bitmap == null) return null;
        
        // Scale down the bitmap if it's too large.
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int max = Math.max(width, height);
            // Caps the longest side at 512 and keeps the aspect ratio: 1920x1080 gives scale
            // 512/1920 ≈ 0.267, which yields 512x288. Frames already within 512 pixels are kept as
            // they are.
            if (max > 512) {
                float scale = 512f / max;
                int w = Math.round(scale * width);
                int h = Math.round(scale * height);
                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            }
        } catch (OutOfMemoryError e) {
            // Retries with a cap of 256, so 1920x1080 becomes 256x144. This path rescales any
            // size, so a 200x100 frame would become 256x128.
            Log.w(TAG, "getThumbnailAtTimeForTest get 512 OOM");
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int max = Math.max(width, height);
            float scale = 256f / max;
            int w = Math.round(scale * width);
            int h = Math.round(scale * height);
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] thumbnail = stream.toByteArray();
        return thumbnail;
    }
    
    public static byte[] getThumbnailAtTime(long time, String fileName) {
        // Uses the MIUI or the Android retriever according to Utils.isMIUI, then PNG-encodes; a
        // failed extraction gives null.
        Bitmap bitmap = getThumbnailBitmapAtTime(time, fileName);
        byte[] thumbnail = getCompressedBytes(bitmap, Bitmap.CompressFormat.PNG); 
        return thumbnail;
    }
    
    /**
     * Classifies one frame. Examples: panorama plus left-right gives TYPE_360 | TYPE_LEFT_RIGHT =
     * 12, neither gives TYPE_NORMAL = 1, and an unreadable file gives TYPE_UNKNOWN = 0.
     */
    public static int getVideoPattern(String fileName) {
        int pattern = TYPE_UNKNOWN;
        // The time is in microseconds, so 5000000 samples the frame near 5 s, using the Android
        // retriever even on MIUI builds.
        long time = 5000000;
        Bitmap bitmap = getThumbnailAtTimeForAndroid(time, fileName);
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int pixels[] = new int[width*height];
            // getPixels fills row-major ARGB ints, so pixel (x, y) sits at index y*width + x, the
            // indexing every pattern test relies on.
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            boolean isLeftRight = isLeftRightPattern(pixels, width, height);
            boolean isUpDown = isUpDownPattern(pixels, width, height);
            boolean isPanorama = isPanoramaPattern(pixels, width, height);
            // Left-right is tested first, so a frame that matches both layouts gets only
            // TYPE_LEFT_RIGHT.
            pattern = isPanorama ? TYPE_360 : TYPE_NORMAL;
            if (isLeftRight) {
                pattern |= TYPE_LEFT_RIGHT;
            } else if (isUpDown) {
                pattern |= TYPE_TOP_BOTTOM;
            }
        } else {
            Log.d(TAG, "getVideoPattern error： can not get thumbnail bitmap of video: " + " " + fileName);
        }
        return pattern;
    }
    
    /**
     * If the leftmost three columns are mostly white or mostly black,
     * judged as title frame
     */
    private static boolean isTitleSequence(int[] argb, int width, int height) {
        // For each row, sums the brightness (0 to 255 each) of the first three pixels and divides
        // by three. It counts rows above 0.9 and rows below 0.1, and returns true when either
        // count exceeds 90% of the rows.
        boolean isTitleSeq = false;
        int lum[] = new int[height];
        for (int i = 0; i < height; i ++) {
            for (int j = 0; j < 3; j ++) {
                lum[i] += getBrightness(argb[i*width+j]);
            }
        }
        int white_count = 0;
        int black_count = 0;
        for (int i = 0; i < height; i ++) {
            if (lum[i] / 3.f * 1.f > 0.9) {
                white_count++;
            }
            if (lum[i] / 3.f * 1.f < 0.1) {
                black_count++;
            }
        }
        isTitleSeq = (white_count * 1.f / height > 0.9 
                || black_count * 1.f / height > 0.9);
        return isTitleSeq;
    }
    
    /**
     * If the luminance correlation coefficient of the left half and
     * the right half is > 0.97, judged to be left and right structure
     */
    private static boolean isLeftRightPattern(int[] argb, int width, int height) {
        // Builds one profile per half, indexed by row: lum1[y] sums columns 0 to width/2 - 1 and
        // lum2[y] sums the rest, so with an odd width the right half gets the extra column (width
        // 5: left 0-1, right 2-4).
        boolean isLeftRight = false;
        int lum1[] = new int[height];
        int lum2[] = new int[height];
        for (int i = 0; i < height; i ++) {
            for (int j = 0; j < width/2; j ++) {
                lum1[i] += getBrightness(argb[i*width+j]);
            }
            for (int k = width/2; k < width; k ++) {
                lum2[i] += getBrightness(argb[i*width+k]);
            }
        }
        float corr = getCorrValue(lum1, lum2);
        isLeftRight = corr > 0.97;
        return isLeftRight;
    }
    
    /**
     * If the upper to lower grid luminance correlation coefficients are > 0.97
     * Judged to have a top-down structure
     * Note: The determination here may not be true when the content is not up and down structure,
     * the left and right structure, up and down structure basic similar
     */
    private static boolean isUpDownPattern(int[] argb, int width, int height) {
        // Here the profiles are per column: lum1[x] sums rows 0 to height/2 - 1 and lum2[x] the
        // remaining rows, so the test compares the horizontal structure of the two halves.
        boolean isUpDown = false;
        int lum1[] = new int[width];
        int lum2[] = new int[width];
        for (int i = 0; i < width; i ++) {
            for (int j = 0; j < height/2; j ++) {
                lum1[i] += getBrightness(argb[j*width+i]);
            }
            for (int k = height/2; k < height; k ++) {
                lum2[i] += getBrightness(argb[k*width+i]);
            }
        }
        float corr = getCorrValue(lum1, lum2);
        isUpDown = corr > 0.97;
        return isUpDown;
    }
    
    /**
     * If the luminance of the leftmost 3 columns correlates with
     * the rightmost 3 columns by > 0.95, judged as panoramic frame
     */
    private static boolean isPanoramaPattern(int[] argb, int width, int height) {
        // Compares the three leftmost and three rightmost columns row by row, because in a 360
        // frame the two edges are adjacent in the scene and their profiles should match.
        boolean isPanorama = false;
        int lum1[] = new int[height];
        int lum2[] = new int[height];
        for (int i = 0; i < height; i ++) {
            for (int j = 0; j < 3; j ++) {
                lum1[i] += getBrightness(argb[i*width+j]);
            }
            for (int k = width - 3; k < width; k ++) {
                lum2[i] += getBrightness(argb[i*width+k]);
            }
        }
        float corr = getCorrValue(lum1, lum2);
        isPanorama = corr > 0.95;
        return isPanorama;
    }
    
    /**
     * Correlation coefficient of two luminance profiles
     */
    private static float getCorrValue(int[] m1, int[] m2) {
        // Converts both profiles to floats, scales each so its peak is 1, smooths each with a
        // 3-wide median and then correlates them through their means and standard deviations. The
        // callers pass profiles of equal length, and matching profiles score near 1.
        float corr = 0;
        float lum1[] = new float[m1.length];
        float lum2[] = new float[m2.length];
        for (int i = 0; i < m1.length; i ++) {
            lum1[i] = m1[i];
            lum2[i] = m2[i];
        }
        uniformArrayByMaxValue(lum1);
        uniformArrayByMaxValue(lum2);
        medianFilter(lum1);
        medianFilter(lum2);
        float mean1 = getMean(lum1);
        float mean2 = getMean(lum2);
        float std1 = getStd(lum1, mean1);
        float std2 = getStd(lum2, mean2);
        corr = calcCorrValue(lum1, mean1, std1, lum2, mean2, std2);
        Log.v("VIDEO PATTERN", "Corr Value is:" + corr);
        return corr;
    }
    
    /**
     * Correlation coefficient calculation
     */
    private static float calcCorrValue(float[] x, float xm, float xs, float[] y, float ym, float ys) {
        // Sums products of z-scores and divides by n - 1. A zero standard deviation (a uniform
        // region, for example) returns 0, which is below every caller's threshold; null or
        // mismatched inputs also return 0.
        if (0.0f == xs || 0.0f == ys) {
            return 0.f;
        }
        if (null == x || null == y) {
            return 0.f;
        }
        if (x.length != y.length) {
            return 0.f; 
        }
        float corr = 0.0f;
        for (int i = 0; i < x.length; i ++) {
            corr += (x[i] - xm) / xs * ((y[i] - ym) / ys);
        }
        corr /= x.length - 1;
        return corr;
    }
    
    /**
     * Calculation of standard deviation
     */
    private static float getStd(float[] arr, float mean) {
        // Uses the population form, dividing by n; null input gives 0.
        float std = 0;
        if (null != arr) {
            for (int i = 0; i < arr.length; i ++) {
                std += (mean-arr[i])*(mean-arr[i]);
            }
            std /= arr.length;
            std = (float) Math.sqrt(std);
        }
        return std;
    }
    
    /**
     * Calculate the mean 均值计算
     */
    private static float getMean(float[] arr) {
        // Returns 0 for null or empty input instead of dividing by zero.
        float mean = 0;
        if (null != arr && 0 != arr.length) {
            for (int i = 0; i < arr.length; i ++) {
                mean += arr[i];
            }
            mean /= arr.length;
        }
        return mean;
    }
    
    /**
     * Median filter 中值滤波，win=3
     */
    private static void medianFilter(float[] arr) {
        if (null != arr && 0 != arr.length) {
            if (1 == arr.length) {// No filtering is required when only one element is available
                return;
            }
            // Pads each end with a copy of its own value so the first and last windows still hold
            // three values. arr is overwritten only after the padded copy exists, so every window
            // sees unfiltered values.
            float[] input = new float[arr.length + 2];
            System.arraycopy(arr, 0, input, 1, arr.length);
            input[0] = arr[0];//boundary extension!
            input[input.length - 1] = arr[arr.length - 1];
            _medianFilter(input, arr);
        }
    }

    /**
     * 中值滤波
     */
    private static void _medianFilter(float[] input, float[] output) {
        // Slides a 3-wide window over the padded input and writes each median to output[i - 1],
        // filling input.length - 2 slots. For example, [0.2, 0.2, 0.9, 0.3, 0.3] becomes [0.2,
        // 0.3, 0.3].
        if (input != null && input.length >= 2) {
            float[] sortedBuffer = new float[3];
            for (int i = 1; i < input.length - 1; i++) {// After extension, the boundary pixels are eliminated
                for (int k = 0; k < sortedBuffer.length; k++) {
                    sortedBuffer[k] = input[i - 1 + k];
                }
                // Selection sort to get the median value
                for (int j = 0; j < sortedBuffer.length - 1; j++) {
                    float tmp = 0.0f;
                    int minIndex = j;
                    for (int k = j + 1; k < sortedBuffer.length; k++) {
                        if (sortedBuffer[k] < sortedBuffer[minIndex]) {
                            minIndex = k;
                        }
                    }
                    tmp = sortedBuffer[minIndex];// swap the smallest number to top element
                    sortedBuffer[minIndex] = sortedBuffer[j];
                    sortedBuffer[j] = tmp;
                }
                // After the three values are sorted, index 1 holds the median.
                output[i - 1] = sortedBuffer[sortedBuffer.length / 2];
            }
        }
    }
    
    /**
     * Each element in the array is normalized by the maximum value
     */
    private static void uniformArrayByMaxValue(float[] arr) {
        // Divides every element by the largest one: [100, 200, 50] becomes [0.5, 1.0, 0.25]. An
        // all-zero array stays all zero.
        if (null != arr) {
            float max = Float.MIN_VALUE;
            for (int i = 0; i < arr.length; i ++) {
                if (arr[i] > max) {
                    max = arr[i];
                }
            }
            if (max > 0) {
                for (int i = 0; i < arr.length; i ++) {
                    arr[i] /= max;
                }
            }
        }
    }
    
    /**
     * The brightness is estimated by the [0.3:0.6:0.1] * [R:G:B] weight vector
     */
    private static int getBrightness(int argb) {
        // The shifts apply before the masks, giving 8-bit channels that are weighted 0.3/0.6/0.1
        // and truncated. Opaque pure red gives 76, so a three-pixel row sum is at most 765.
        int red   = argb >> 16 & 0xFF;
        int green = argb >> 8  & 0xFF;
        int blue  = argb >> 0  & 0xFF;
        int luminance = (int) (green * 0.6 + 0.3 * red + blue * 0.1);// RGB to grayscale
        return luminance;
    }
	
	private static Bitmap getThumbnailBitmapAtTime(long time, String fileName) {
        // MIUI builds use the MIUI retriever and all others the Android one; both return a bitmap
        // capped at 512 pixels, or null.
        return Utils.isMIUI() ? getThumbnailAtTimeForMiui(time, fileName) : getThumbnailAtTimeForAndroid(time, fileName);
    }
    
    /**
     * Gets the thumbnail for a video file
     * @param fileName Video file pathname
     * @return Thumbnail byte array
    */
    public static byte[] getThumbnail(String fileName) {
        // A time of -1 lets the retriever return any frame it considers representative instead of
        // a frame at a set position.
        return getThumbnailAtTime(-1, fileName);
    }
    
    /**
     * Decodes a frame near time, given in microseconds, and applies the 512-pixel cap, falling
     * back to 256 on OutOfMemoryError. Returns null when decoding fails.
     */
    private static Bitmap getThumbnailAtTimeForAndroid(long time, String fileName) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(fileName);
            bitmap = retriever.getFrameAtTime(time);
        } catch (java.lang.Exception ex) {
            Log.e(TAG, "getThumbnailAtTimeForAndroid", ex);
        } catch (OutOfMemoryError oome) {
            Log.w(TAG, "getThumbnailAtTimeForAndroid retriever.getFrameAtTime OOM");
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    Log.e(TAG, "getThumbnailAtTimeForAndroid", e);
                }
            }
        }
        if (bitmap == null) return null;
        
        // Scale down the bitmap if it's too large.
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int max = Math.max(width, height);
            if (max > 512) {
                float scale = 512f / max;
                int w = Math.round(scale * width);
                int h = Math.round(scale * height);
                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            }
        } catch (OutOfMemoryError e) {
            Log.w(TAG, "getThumbnailAtTimeForAndroid get 512 OOM");
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int max = Math.max(width, height);
            float scale = 256f / max;
            int w = Math.round(scale * width);
            int h = Math.round(scale * height);
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        }

        return bitmap;
    }
    
    /**
     * Same steps as getThumbnailAtTimeForAndroid, but with miui.media.MediaMetadataRetriever.
     */
    private static Bitmap getThumbnailAtTimeForMiui(long time, String fileName) {
        Bitmap bitmap = null;
        miui.media.MediaMetadataRetriever retriever = null;
        try {
            retriever = new miui.media.MediaMetadataRetriever();
            retriever.setDataSource(fileName);
            bitmap = retriever.getFrameAtTime(time);
        } catch (java.lang.Exception ex) {
            Log.e(TAG, "getThumbnailAtTimeForMiui", ex);
        } catch (OutOfMemoryError oome) {
            Log.w(TAG, "getThumbnailAtTimeForMiui retriever.getFrameAtTime OOM");
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    Log.e(TAG, "getThumbnailAtTimeForMiui", e);
                }
            }
        }
        if (bitmap == null) return null;
        
        // Scale down the bitmap if it's too large.
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int max = Math.max(width, height);
            if (max > 512) {
                float scale = 512f / max;
                int w = Math.round(scale * width);
                int h = Math.round(scale * height);
                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            }
        } catch (OutOfMemoryError e) {
            Log.w(TAG, "getThumbnailAtTimeForMiui get 512 OOM");
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int max = Math.max(width, height);
            float scale = 256f / max;
            int w = Math.round(scale * width);
            int h = Math.round(scale * height);
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        }

        return bitmap;
    }
    
    private static byte[] getCompressedBytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        // A null bitmap gives null, so getThumbnailAtTime passes an extraction failure straight to
        // its caller.
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(format, 100, stream);
        return stream.toByteArray();
    }
    
    private static int getPlayerType(Context context) {
        // Reads pref_key_player_type from the context's default preferences; a missing key gives
        // PLAYER_TYPE_KSY (2). A stored value outside 1 to 3 makes every dispatcher fall back to
        // Utils.isMIUI.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getInt("pref_key_player_type", PLAYER_TYPE_KSY);
    }
    
    private static boolean isKSYPlayerLogLevelDebug(Context context) {
        // A missing key gives false, which leaves the KSY log level unchanged.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean("pref_key_ksy_player_log_level_is_debug", false);
    }
}
