/*
 * Plays a video through one of three decoders, the KSY player, the MIUI player or the platform
 * MediaPlayer, into an external GL texture, and hands each new frame to a native plugin that draws
 * it into a Unity texture id. Each public call picks a backend from mPlayerType, which
 * SetUnityActivity reads from shared preferences, and falls back to a Utils.isMIUI() check when
 * the type is unset or unknown. Loading wires a SurfaceTexture to the player; frame callbacks set
 * mUpdate, and UpdateVideoTexture latches and renders the newest frame on the GL thread. Player
 * events are posted to a private HandlerThread, where processMessage moves mCurrentState and
 * notifies the PlayerControlListener. Static helpers grab a single frame as PNG thumbnail bytes.
 */
package com.xiaomi.videotexture;

import android.app.Activity;
import android.content.Context;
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
import android.os.Process;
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
 * The class also listens for frames on every SurfaceTexture it creates. onFrameAvailable may run
 * on a thread other than the caller's, so frame state is shared through mUpdate and mCurrentState.
 */
public class VideoTextureOld implements SurfaceTexture.OnFrameAvailableListener {
	
	//player type setting
	private static final int PLAYER_TYPE_KSY = 2;
	private static final int PLAYER_TYPE_ANDROID = 3;
	private static final int PLAYER_TYPE_MIUI = 1;
	private static final int PLAYER_TYPE_UNKOWN = 0;		
	/**
	 * Stays PLAYER_TYPE_UNKOWN until SetUnityActivity reads the preference. Any value other than
	 * the three known types makes every dispatcher fall back to Utils.isMIUI(), which picks the
	 * MIUI player on MIUI devices and the platform player elsewhere.
	 */
	private int mPlayerType = PLAYER_TYPE_UNKOWN;

	//external org.
	private Activity mUnityActivity = null;
	/**
	 * Optional. Every call site null-checks it, so events are dropped when no listener is set. It
	 * is called from the callback thread and also from onFrameAvailable for onPlayStart.
	 */
	PlayerControlListener mControlListener;
	//for miui
	MediaPlayer mMiuiMediaPlayer = null;

	//for android
	android.media.MediaPlayer mAndroidMediaPlayer = null;
	
	//for ksy
	private KSYMediaPlayer mKsyMediaPlayer;
	
	//const
	private final static String TAG = "MIVR_VideoTexture";
	private final static int GL_TEXTURE_EXTERNAL_OES = 0x8D65;
	
	//texture & surface
	private int mUnityTextureID = -1;
	/**
	 * -1 means no external texture exists. The loaders create one with InitExtTexture only in that
	 * case, and each unload and Destroy deletes it and puts -1 back.
	 */
	private int mSurfaceTextureID = -1;
	/**
	 * Rebuilt around mSurfaceTextureID on every load that reaches the surface setup.
	 * UpdateVideoTexture latches frames from it.
	 */
	private SurfaceTexture mSurfaceTexture = null;
	private Surface mSurface = null;

	//data
	private String mFileName;
	/**
	 * Set to 0 when preparation completes and read by GetCurrentSeekPercent. It is volatile
	 * because that write happens on the callback thread.
	 */
	volatile int mCurrentSeekPercent = 0;
	/**
	 * Last position read from the active player. The GetSeekPositionFor* methods return it
	 * unchanged when the state forbids a query or the query throws, so callers get the last known
	 * position instead of an error.
	 */
	private long mCurrentSeekPosition = 0;

	//default Rockchip
	private boolean mRockchip = true;	
	/**
	 * When true, asset names with no scheme are read from the zip named by mStrOBBName instead of
	 * the APK assets. Both values are set through SetSplitOBB and must be in place before Load.
	 */
	private boolean mSplitOBB = false;	
	private String	mStrOBBName;

	//notify
	public boolean mUpdate = false;
	
	/**
	 * Written by the caller thread in the play, pause, stop and unload paths and by the callback
	 * thread in processMessage, and read in onFrameAvailable; volatile lets each thread see the
	 * latest write. Every backend tests it before acting, so a call made in the wrong state is
	 * ignored without notice.
	 */
	volatile MEDIA_PLAYER_STATE mCurrentState = MEDIA_PLAYER_STATE.NOT_READY;

	//error
	volatile int mErrorCode;
	/**
	 * Both codes are copied from an error event's what and extra on the callback thread, and each
	 * unload clears them to 0.
	 */
	volatile int mErrorCodeExtra;

    /**
     * Owns the looper that runs processMessage. The constructor starts it and Destroy quits it.
     */
    private HandlerThread mHandlerThread;  
    Handler mHandler;

	/**
	 * GetStatus exposes only the int, running from 0 for NOT_READY to 8 for STOPPING, so keep
	 * existing numbers stable when adding states.
	 */
	public enum MEDIA_PLAYER_STATE
	{
		NOT_READY(0),
		READY(1),
		END(2),
		PLAYING(3),
		PAUSED(4),
		STOPPED(5),
    	ERROR(6),
    	/**
    	 * PAUSING and STOPPING are held only while pause() or stop() runs; onFrameAvailable
    	 * releases any frame that arrives during them.
    	 */
    	PAUSING(7),
    	STOPPING(8);
    	private int iValue;


		MEDIA_PLAYER_STATE(int iValue) {
			this.iValue = iValue;
		}

		public final int GetValue(){
			return this.iValue;
		}
	}

	//public methods
	public VideoTextureOld()
	{	
        // A single dedicated thread lets player events from any decoder thread be handled one at a
        // time, in the order they were posted.
        mHandlerThread = new HandlerThread("VideoTexture_Player_Callback", Process.THREAD_PRIORITY_DEFAULT);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()){
    		@Override
    		public void handleMessage(Message msg) {
    			processMessage(msg);
    		}
        };
	}	

	public void setPlayerControlListener(PlayerControlListener listener) {
		mControlListener = listener;
	}
	
	/**
	 * Call this last. It quits the callback thread and sets mHandler to null, and every player
	 * listener posts to mHandler, so no player should still be loaded. quitSafely still handles
	 * messages that are already due before the looper stops.
	 */
	public void Destroy()
	{
		// The texture is deleted here only if an unload has not already deleted it and set the id
		// back to -1.
		if(mSurfaceTextureID != -1)
		{
			int ids[] = new int[1];
			ids[0] = mSurfaceTextureID;
			GLES20.glDeleteTextures(1, ids, 0);
			mSurfaceTextureID = -1;
		}

		QuitApplication();
		
		ClearPluginObject();

    //exit thread
    mHandlerThread.quitSafely();
    mHandler = null;
	}	  

	/**
	 * Only starts the native side. Each LoadFor* method also calls InitApplication before creating
	 * its player.
	 */
	public void Init()
	{
		InitApplication();
	}

	/**
	 * Stores the path that the no-argument Load() uses.
	 */
	public void SetFileName(String strFileName)
	{
		mFileName = strFileName;
	}

	/**
	 * Forwarded only to the native SetWindowSize; it defaults to true.
	 */
	public void SetRockchip(boolean bRockchip)
	{
		mRockchip = bRockchip;
	}

	public int GetCurrentSeekPercent()
	{
		return mCurrentSeekPercent;
	}	
	
	/**
	 * Only the KSY backend reloads. With any other backend, or before a KSY player exists, the
	 * call does nothing apart from logging.
	 */
	public void Reload(String url)
	{
		Log.i(TAG, "Reload() url=" + url + ", threadId=" + Thread.currentThread().getId());
		if(mKsyMediaPlayer !=null) {
			mKsyMediaPlayer.reload(url,true);
		}
	}

	/**
	 * Swallows every exception, including any IOException from Load(String), and discards the
	 * boolean result. Callers learn of failures through GetStatus, GetError or the listener.
	 */
	public void Load()
	{
		try
		{
			Load(mFileName);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		
	}

	/**
	 * A true result only means preparation has started. READY is set later on the callback thread
	 * when the prepared event arrives. The backend chosen here matches later calls because all
	 * dispatchers branch on the same mPlayerType and isMIUI() test.
	 */
	public boolean Load(String strPath) throws IOException 
	{        	
		if(mPlayerType == PLAYER_TYPE_KSY)
		{
			return LoadForKSY(strPath);
		}
		else if(mPlayerType == PLAYER_TYPE_ANDROID)
		{
			return LoadForAndroid(strPath);
		}
		else if(mPlayerType == PLAYER_TYPE_MIUI)
		{
			return LoadForMiui(strPath);
		}
		else
		{
			// Before SetUnityActivity, or with an unknown stored type, MIUI devices use the MIUI
			// player and all others use the platform one.
			if(Utils.isMIUI())
			{
				return LoadForMiui(strPath);
			}
			else
			{
				return LoadForAndroid(strPath);
			}			
		}
	}

	/**
	 * Releases only the player of the selected backend, together with the shared surface, texture
	 * and native state.
	 */
	public void UnLoad()
	{	
		Log.i(TAG, "UnLoad() start");			
		if(mPlayerType == PLAYER_TYPE_KSY)
		{
			UnLoadForKSY();
		}
		else if(mPlayerType == PLAYER_TYPE_ANDROID)
		{
			UnLoadForAndroid();
		}
		else if(mPlayerType == PLAYER_TYPE_MIUI)
		{
			UnLoadForMiui();
		}
		else
		{
			if(Utils.isMIUI())
			{
				UnLoadForMiui();
			}
			else
			{
				UnLoadForAndroid();
			}			
		}
		Log.i(TAG, "UnLoad() end");
	}

	/**
	 * Must run on the thread whose GL context owns mSurfaceTextureID, because updateTexImage
	 * latches the newest frame into that texture. RenderScene is called only after a frame has
	 * arrived (mUpdate) and while the state is PLAYING.
	 */
	public void UpdateVideoTexture()
	{
		if(mUpdate && mCurrentState == MEDIA_PLAYER_STATE.PLAYING)
		{
			mSurfaceTexture.updateTexImage();
			// A fresh 4x4 matrix is built on every call. getTransformMatrix fills it with the
			// texture-coordinate transform of the frame just latched, and RenderScene needs it to
			// sample the external texture correctly.
			float []mtx=new float[16];
			mSurfaceTexture.getTransformMatrix(mtx);
			RenderScene(mtx, mSurfaceTextureID, mUnityTextureID);
		}
	}
	
	/**
	 * Not stored. It applies to the current player only, so it must be set again after each Load
	 * creates a new player, and it is ignored when no player exists.
	 */
	public void SetLooping(boolean bLoop)
	{
		Log.i(TAG, "SetLooping bLoop=" + bLoop);
		if(mPlayerType == PLAYER_TYPE_KSY)
		{
			SetLoopingForKSY(bLoop);
		}
		else if(mPlayerType == PLAYER_TYPE_ANDROID)
		{
			SetLoopingForAndroid(bLoop);
		}
		else if(mPlayerType == PLAYER_TYPE_MIUI)
		{
			SetLoopingForMiui(bLoop);
		}
		else
		{
			if(Utils.isMIUI())
			{
				SetLoopingForMiui(bLoop);
			}
			else
			{
				SetLoopingForAndroid(bLoop);
			}
		}
	}

	/**
	 * The same value goes to the left and right channels. Like looping, it is not stored and only
	 * affects the current player.
	 */
	public void SetVolume(float fVolume)
	{
		Log.i(TAG, "SetVolume fVolume=" + fVolume);
		if(mPlayerType == PLAYER_TYPE_KSY)
		{
			SetVolumeForKSY(fVolume);
		}
		else if(mPlayerType == PLAYER_TYPE_ANDROID)
		{
			SetVolumeForAndroid(fVolume);
		}
		else if(mPlayerType == PLAYER_TYPE_MIUI)
		{
			SetVolumeForMiui(fVolume);
		}
		else
		{
			if(Utils.isMIUI())
			{
				SetVolumeForMiui(fVolume);
			}
			else
			{
				SetVolumeForAndroid(fVolume);
			}
		}
	}

	/**
	 * Seeks only in READY, PLAYING or PAUSED and drops the request in any other state. The
	 * listener's onSeekComplete reports completion later, from the callback thread.
	 */
	public void SetSeekPosition(int iSeek)
	{
		Log.i(TAG, "SetSeekPosition iSeek=" + iSeek);
		if(mPlayerType == PLAYER_TYPE_KSY)
		{
			SetSeekPositionForKSY(iSeek);
		}
		else if(mPlayerType == PLAYER_TYPE_ANDROID)
		{
			SetSeekPositionForAndroid(iSeek);
		}
		else if(mPlayerType == PLAYER_TYPE_MIUI)
		{
			SetSeekPositionForMiui(iSeek);
		}
		else
		{
			if(Utils.isMIUI())
			{
				SetSeekPositionForMiui(iSeek);
			}
			else
			{
				SetSeekPositionForAndroid(iSeek);
			}
		}
	}
	
	/**
	 * The long position is narrowed to int, so values above Integer.MAX_VALUE would wrap. Outside
	 * READY, PLAYING and PAUSED it returns the cached position, which is 0 before any successful
	 * query.
	 */
	public int GetSeekPosition()
	{
		if(mPlayerType == PLAYER_TYPE_KSY)
		{
			return (int)GetSeekPositionForKSY();
		}
		else if(mPlayerType == PLAYER_TYPE_ANDROID)
		{
			return (int)GetSeekPositionForAndroid();
		}
		else if(mPlayerType == PLAYER_TYPE_MIUI)
		{
			return (int)GetSeekPositionForMiui();
		}
		else
		{
			if(Utils.isMIUI())
			{
				return (int)GetSeekPositionForMiui();
			}
			else
			{
				return (int)GetSeekPositionForAndroid();
			}
		}
	}

	/**
	 * Seeks to iSeek and starts from READY, PAUSED or END. For example, after playback completes
	 * and the state is END, Play(0) restarts from the beginning. In any other state, including
	 * PLAYING, the call is ignored.
	 */
	public void Play(int iSeek)
	{
		Log.i(TAG, "Play iSeek=" + iSeek + ", threadId=" + Thread.currentThread().getId());
		if(mPlayerType == PLAYER_TYPE_KSY)
		{
			PlayForKSY(iSeek);
		}
		else if(mPlayerType == PLAYER_TYPE_ANDROID)
		{
			PlayForAndroid(iSeek);
		}
		else if(mPlayerType == PLAYER_TYPE_MIUI)
		{
			PlayForMiui(iSeek);
		}
		else
		{
			if(Utils.isMIUI())
			{
				PlayForMiui(iSeek);
			}
			else
			{
				PlayForAndroid(iSeek);
			}
		}
	}

	/**
	 * Always leaves the state NOT_READY, but the underlying player is reset only if it was
	 * PLAYING. Play then stays ignored until a new Load produces a prepared event.
	 */
	public void Reset()
	{
		if(mPlayerType == PLAYER_TYPE_KSY)
		{
			ResetForKSY();
		}
		else if(mPlayerType == PLAYER_TYPE_ANDROID)
		{
			ResetForAndroid();
		}
		else if(mPlayerType == PLAYER_TYPE_MIUI)
		{
			ResetForMiui();
		}
		else
		{
			if(Utils.isMIUI())
			{
				ResetForMiui();
			}
			else
			{
				ResetForAndroid();
			}			
		}
	}
	
	/**
	 * The state ends NOT_READY even when the player was paused or only prepared, so Play is
	 * ignored until a newly loaded source is prepared.
	 */
	public void Stop()
	{
		Log.i(TAG, "Stop() start");	
		if(mPlayerType == PLAYER_TYPE_KSY)
		{
			StopForKSY();
		}
		else if(mPlayerType == PLAYER_TYPE_ANDROID)
		{
			StopForAndroid();
		}
		else if(mPlayerType == PLAYER_TYPE_MIUI)
		{
			StopForMiui();
		}
		else
		{
			if(Utils.isMIUI())
			{
				StopForMiui();
			}
			else
			{
				StopForAndroid();
			}			
		}	
		Log.i(TAG, "Stop() end");
	}
	
	/**
	 * Resumes from PAUSED at the paused position without seeking. Play is the call that seeks.
	 */
	public void RePlay()
	{
		if(mPlayerType == PLAYER_TYPE_KSY)
		{
			RePlayForKSY();
		}
		else if(mPlayerType == PLAYER_TYPE_ANDROID)
		{
			RePlayForAndroid();
		}
		else if(mPlayerType == PLAYER_TYPE_MIUI)
		{
			RePlayForMiui();
		}
		else
		{
			if(Utils.isMIUI())
			{
				RePlayForMiui();
			}
			else
			{
				RePlayForAndroid();
			}			
		}

	}

	/**
	 * Only a PLAYING player pauses. In every other state the call just logs.
	 */
	public void Pause()
	{
		Log.i(TAG, "Pause() start");
		if(mPlayerType == PLAYER_TYPE_KSY)
		{
			PauseForKSY();
		}
		else if(mPlayerType == PLAYER_TYPE_ANDROID)
		{
			PauseForAndroid();
		}		
		else if(mPlayerType == PLAYER_TYPE_MIUI)
		{
			PauseForMiui();
		}
		else
		{
			if(Utils.isMIUI())
			{
				PauseForMiui();
			}
			else
			{
				PauseForAndroid();
			}			
		}
		Log.i(TAG, "Pause() end");
	}
	
	/**
	 * Returns 0 when the selected backend has no player. The platform player also reports 0 until
	 * the video size is known.
	 */
	public int GetVideoWidth()
	{
		if(mPlayerType == PLAYER_TYPE_KSY)
		{
			return GetVideoWidthForKSY();
		}
		else if(mPlayerType == PLAYER_TYPE_ANDROID)
		{
			return GetVideoWidthForAndroid();
		}
		else if(mPlayerType == PLAYER_TYPE_MIUI)
		{
			return GetVideoWidthForMiui();
		}
		else
		{

			if(Utils.isMIUI())
			{
				return GetVideoWidthForMiui();
			}
			else
			{
				return GetVideoWidthForAndroid();
			}	
		}
	}
	
	public int GetVideoHeight()
	{
		if(mPlayerType == PLAYER_TYPE_KSY)
		{
			return GetVideoHeightForKSY();
		}
		else if(mPlayerType == PLAYER_TYPE_ANDROID)
		{
			return GetVideoHeightForAndroid();
		}
		else if(mPlayerType == PLAYER_TYPE_MIUI)
		{
			return GetVideoHeightForMiui();
		}
		else
		{
			if(Utils.isMIUI())
			{
				return GetVideoHeightForMiui();
			}
			else
			{
				return GetVideoHeightForAndroid();
			}
		}
	}
	
	/**
	 * Returns -1 when the selected backend has no player.
	 */
	public int GetDuration()
	{
		if(mPlayerType == PLAYER_TYPE_KSY)
		{
			return GetDurationForKSY();
		}
		else if(mPlayerType == PLAYER_TYPE_ANDROID)
		{
			return GetDurationForAndroid();
		}
		else if(mPlayerType == PLAYER_TYPE_MIUI)
		{
			return GetDurationForMiui();
		}
		else
		{
			if(Utils.isMIUI())
			{
				return GetDurationForMiui();
			}
			else
			{
				return GetDurationForAndroid();
			}
		}
	}	
	
	public boolean IsUpdateFrame()
	{
		return mUpdate;
	}

	/**
	 * Keeps the id for UpdateVideoTexture and SetWindowSize and passes it to the native plugin
	 * immediately.
	 */
	public void SetUnityTexture(int id)
	{
		mUnityTextureID = id;		
		SetUnityTextureID(mUnityTextureID);
	}

	public void SetSplitOBB(boolean bSplitOBB, String strOBBName)
	{
		mSplitOBB = bSplitOBB;
		mStrOBBName = strOBBName;
	}

	/**
	 * Must come before Load, because the loaders use this activity for assets, URL sources and the
	 * KSY builder's context. It is also the only place mPlayerType is set.
	 */
	public void SetUnityActivity(Activity activity)
	{
		Log.i(TAG, "set unity activity.");
		mUnityActivity = activity;
		mPlayerType = getPlayerType(mUnityActivity);
		Log.i(TAG, "player type = " + mPlayerType);
	}

	/**
	 * Returns the enum's number, for example 3 while PLAYING and 6 after an error event.
	 */
	public int GetStatus()
	{
		return mCurrentState.GetValue();				
	}
	
	/**
	 * Sends the current video size, the Unity texture id and mRockchip to the plugin. Both sizes
	 * read 0 while no player exists, so it is meant to be called once the source is prepared.
	 */
	public void SetWindowSize()
	{
		SetWindowSize(GetVideoWidth(), GetVideoHeight(), mUnityTextureID, mRockchip);
	}
	
	/**
	 * Returns the what code of the last error event, or 0 after an unload.
	 */
	public int GetError()
	{
		return mErrorCode;
	}
	public int GetErrorExtra()
	{
		return mErrorCodeExtra;
	}
	
	@Override
	public synchronized void onFrameAvailable(SurfaceTexture arg0) {
		if(mControlListener != null) {
			mControlListener.onPlayStart();
		}
		// While a pause or stop is in progress, the pending frame is released and mUpdate is
		// cleared so UpdateVideoTexture will not render it. A failure of releaseTexImage is logged
		// and ignored.
		if (mCurrentState == MEDIA_PLAYER_STATE.PAUSING || mCurrentState == MEDIA_PLAYER_STATE.STOPPING) {             		
    		Log.i(TAG, "onFrameAvailable() start releaseTexImage");
			try
			{
		 		mSurfaceTexture.releaseTexImage();
			}
			catch(Exception ex)
			{
	     		Log.i(TAG, "onFrameAvailable() releaseTexImage error");
			}
	 		mUpdate = false;
		}
		else
		{
			mUpdate = true;
		}			
	}
	
	//private methods
	private void UnLoadForKSY()
	{
		// Does nothing when no KSY player exists. Otherwise it stops the player unless it never
		// left NOT_READY, releases the Surface, SurfaceTexture and GL texture, then releases the
		// player, and finally clears the error codes and quits the native side.
		Log.i(TAG, "UnLoadForKSY() start");	
		if( mKsyMediaPlayer != null ) 
		{
			try
			{		
				// The KSY path still calls stop() in the ERROR state; the other two backends skip
				// it there.
				if (mCurrentState != MEDIA_PLAYER_STATE.NOT_READY) {
					Log.i(TAG, "UnLoadForKSY() mKsyMediaPlayer.stop() start");
					// STOPPING is set before stop() so that a frame delivered meanwhile is
					// released by onFrameAvailable instead of being flagged for rendering.
					mCurrentState = MEDIA_PLAYER_STATE.STOPPING;
					mKsyMediaPlayer.stop();
					mCurrentState = MEDIA_PLAYER_STATE.STOPPED;
					Log.i(TAG, "UnLoadForKSY() mKsyMediaPlayer.stop() end");
				}
				
				Log.i(TAG, "UnLoadForKSY() mKsyMediaPlayer.release() start");
				if (mSurface != null) {
					mSurface.release();
					mSurface = null;
				}
				if (mSurfaceTexture != null) {
					mSurfaceTexture.release();
					mSurfaceTexture = null;
				}
				// Putting -1 back makes the next load create a new external texture with
				// InitExtTexture.
				if(mSurfaceTextureID != -1) {
					int ids[] = new int[1];
					ids[0] = mSurfaceTextureID;
					GLES20.glDeleteTextures(1, ids, 0);
					mSurfaceTextureID = -1;
				}

				mKsyMediaPlayer.release();
				Log.i(TAG, "UnLoadForKSY() mKsyMediaPlayer.release() end");
			}
			catch(Exception ex)
			{
      			// A failure anywhere in teardown is only logged. The lines below still run, so the
      			// player reference and error codes are cleared either way.
      			Log.e(TAG, "", ex);
			}
			
			mKsyMediaPlayer = null;
			mErrorCode = 0;
			mErrorCodeExtra = 0;
      		
			// The native side is shut down on every unload of an existing player, and the next
			// load calls InitApplication again.
			QuitApplication();
		}
		Log.i(TAG, "UnLoadForKSY() end");			
	}
	
	/**
	 * Same teardown as the KSY path, except that stop() is skipped in ERROR as well as NOT_READY.
	 */
	private void UnLoadForAndroid()
	{
		Log.i(TAG, "UnLoadForAndroid() start");								
		if( mAndroidMediaPlayer != null ) 
		{
			try
			{				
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
				if(mSurfaceTextureID != -1) {
					int ids[] = new int[1];
					ids[0] = mSurfaceTextureID;
					GLES20.glDeleteTextures(1, ids, 0);
					mSurfaceTextureID = -1;
				}
				mAndroidMediaPlayer.release();
				Log.i(TAG, "UnLoadForAndroid() mAndroidMediaPlayer.release() end");
			}
			catch(Exception ex)
			{
      			Log.e(TAG, "", ex);
			}			
			mAndroidMediaPlayer = null;
			mErrorCode = 0;
			mErrorCodeExtra = 0;
			QuitApplication();
			
		}
		Log.i(TAG, "UnLoadForAndroid() end");
	}

	/**
	 * Mirrors UnLoadForAndroid for the MIUI player.
	 */
	private void UnLoadForMiui()
	{
		Log.i(TAG, "UnLoadForMiui() start");								
		if( mMiuiMediaPlayer != null ) 
		{
			try
			{				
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
				if(mSurfaceTextureID != -1) {
					int ids[] = new int[1];
					ids[0] = mSurfaceTextureID;
					GLES20.glDeleteTextures(1, ids, 0);
					mSurfaceTextureID = -1;
				}
				mMiuiMediaPlayer.release();
				Log.i(TAG, "UnLoadForMiui() mMiuiMediaPlayer.release() end");
			}
			catch(Exception ex)
			{
      			Log.e(TAG, "", ex);
			}			
			mMiuiMediaPlayer = null;
			mErrorCode = 0;
			mErrorCodeExtra = 0;
			QuitApplication();
			
		}
		Log.i(TAG, "UnLoadForMiui() end");
	}

	
	/**
	 * Replaces any platform player with a new one. It returns false only when a local file is
	 * missing or a data source cannot be set. True means prepareAsync was started, not that
	 * playback is ready.
	 */
	private boolean LoadForAndroid(String strPath) throws IOException 
	{        	
		// When a platform player exists, unloading first also deletes the old SurfaceTexture and
		// GL texture, so a fresh texture is created below.
		UnLoadForAndroid();
		
		InitApplication();
		
		// Stays NOT_READY until the callback thread receives the prepared event.
		mCurrentState = MEDIA_PLAYER_STATE.NOT_READY;
		mAndroidMediaPlayer = new android.media.MediaPlayer();
		Log.i(TAG, "new android.media.MediaPlayer");

		//set audio type
		mAndroidMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		
		// Cleared so that no frame from a previous load is rendered before the new source delivers
		// one.
		mUpdate = false;
		
		Log.i(TAG, "load new file path is: " + strPath);
		File file = null;
		if(strPath.contains("file://"))
		{
			file = new File(strPath.replace("file://",""));
			Log.i(TAG, "file path is: " + file.getAbsolutePath());	
			if(file.exists())
			{
				Log.i(TAG, "setDataSource file path is: " + file.getAbsolutePath());	
				mAndroidMediaPlayer.setDataSource(file.getAbsolutePath());
			}
			else
			{
				return false;
			}
		}
		//set data source
		else if(strPath.contains("://"))
		{
			//url path
			try
			{
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("rtsp_transport", "tcp");
				headers.put("max_analyze_duration",  "500");
				// The activity serves as the Context for resolving the Uri, and the header map
				// travels with it. An IOException here makes the load return false.
				mAndroidMediaPlayer.setDataSource(mUnityActivity, Uri.parse(strPath), headers);
			}
			catch (IOException e) 
			{
				Log.e(TAG, "Error mAndroidMediaPlayer.setDataSource() : " + strPath);
				e.printStackTrace();
				return false;
			}
		}
		else
		{			
			// A path with no scheme is treated as an asset name. It comes from the expansion zip
			// when mSplitOBB is set and from the APK assets otherwise.
			if(mSplitOBB)
			{
				try{	
					ZipResourceFile apkExpPublic = new ZipResourceFile(mStrOBBName);
															
					Log.e(TAG, mStrOBBName + " " + strPath);																			
					// Entries inside the zip are looked up under an "assets/" prefix, so
					// "movies/a.mp4" is read as "assets/movies/a.mp4".
					AssetFileDescriptor afd = apkExpPublic.getAssetFileDescriptor("assets/" + strPath);				

					// The loop only logs every entry name in the zip and has no effect on the
					// source chosen.
					ZipResourceFile.ZipEntryRO [] list = apkExpPublic.getAllEntries();
					for(int i=0; i<list.length;++i)
					{
						Log.e(TAG, list[i].mFileName);	
					}
					
					Log.e(TAG, afd + " ");
		
					// The descriptor, start offset and length select just the entry's bytes inside
					// the zip file. The descriptor is closed once setDataSource returns.
					mAndroidMediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
					afd.close();
				}catch(IOException e){
					Log.e(TAG, "Error mAndroidMediaPlayer.setDataSource() : " + strPath);
					e.printStackTrace();
					return false;
				}
			}
			else
			{
				try
				{	
					AssetManager assets = mUnityActivity.getAssets();
					AssetFileDescriptor fd = assets.openFd(strPath);
					// openFd works only for assets stored uncompressed in the APK; a compressed
					// one throws an IOException, which makes the load return false. The offset and
					// length select the asset's span within the APK.
					mAndroidMediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
					fd.close();
				}
				catch (IOException e) 
				{
					Log.e(TAG, "Error mAndroidMediaPlayer.setDataSource() : " + strPath);
					e.printStackTrace();
					return false;
				}
			}
		}	
		
		// An existing texture id is reused. It is -1 only if none has been made yet or an unload
		// deleted it.
		if(mSurfaceTextureID == -1)
		{
			mSurfaceTextureID = InitExtTexture();	
			Log.i(TAG, "create new ext texture: " + String.valueOf(mSurfaceTextureID));									
		}		

		// The player renders into mSurface, which feeds mSurfaceTexture, so each decoded frame
		// triggers onFrameAvailable on this object.
		mSurfaceTexture = new SurfaceTexture(mSurfaceTextureID);
		mSurfaceTexture.setOnFrameAvailableListener(this);
		mSurface = new Surface(mSurfaceTexture);
		mAndroidMediaPlayer.setSurface(mSurface);
		
		// Every listener only posts a message. State changes therefore happen on the callback
		// thread in processMessage, in the order the events were posted.
		mAndroidMediaPlayer.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer player) {
				Log.i(TAG, "AndroidMediaPlayer.OnPreparedListener()!!!");
	        	mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_ON_PREPARED));
			}
		});

		mAndroidMediaPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(android.media.MediaPlayer player) {
				Log.i(TAG, "AndroidMediaPlayer.OnCompletionListener()!!!");				
				mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_ON_COMPLETION));
			}
		});

		mAndroidMediaPlayer.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(android.media.MediaPlayer player, int what, int extra) {
				Log.i(TAG, "AndroidMediaPlayer.OnErrorListener() what=" + what + ", extra=" + extra);				
				Message message = mHandler.obtainMessage(MESSAGE_ON_ERROR);
                message.arg1 = what;
                message.arg2 = extra;
                mHandler.sendMessage(message);
				// Returning true marks the error as handled, so the platform player does not also
				// call the completion listener.
				return true;
			}
		});

		mAndroidMediaPlayer.setOnSeekCompleteListener( new android.media.MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(android.media.MediaPlayer player) {
				Log.i(TAG, "AndroidMediaPlayer.OnSeekCompleteListener()!!!");				
				mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_ON_SEEK_COMPLETE));
			}
		});

		mAndroidMediaPlayer.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(android.media.MediaPlayer player, int what, int extra) {
				Log.i(TAG, "AndroidMediaPlayer.OnInfoListener() what=" + what + ", extra=" + extra);				
				Message message = mHandler.obtainMessage(MESSAGE_ON_INFO);
                // The what and extra codes travel in arg1 and arg2 for processMessage to read.
                message.arg1 = what;
                message.arg2 = extra;
                mHandler.sendMessage(message);
				return true;
			}
		});
		
		// Preparation runs in the background, and the prepared event later sets READY.
		mAndroidMediaPlayer.prepareAsync();
		
		return true;
	}	


	/**
	 * Same sequence as LoadForAndroid, using the MIUI player; no audio stream type is set on it
	 * here.
	 */
	private boolean LoadForMiui(String strPath) throws IOException
	{        	
		UnLoadForMiui();
		
		InitApplication();
		
		mCurrentState = MEDIA_PLAYER_STATE.NOT_READY;
		mMiuiMediaPlayer = new miui.media.MediaPlayer();
		Log.i(TAG, "new miui.media.MediaPlayer");

		mUpdate = false;
		
		Log.i(TAG, "load new file path is: " + strPath);
		File file = null;
		if(strPath.contains("file://"))
		{
			file = new File(strPath.replace("file://",""));
			Log.i(TAG, "file path is: " + file.getAbsolutePath());	
			if(file.exists())
			{
				Log.i(TAG, "setDataSource file path is: " + file.getAbsolutePath());	
				mMiuiMediaPlayer.setDataSource(file.getAbsolutePath());
			}
			else
			{
				return false;
			}
		}
		//set data source
		else if(strPath.contains("://"))
		{
			//url path
			try
			{
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("rtsp_transport", "tcp");
				headers.put("max_analyze_duration",  "500");
				mMiuiMediaPlayer.setDataSource(mUnityActivity, Uri.parse(strPath), headers);
			}
			catch (IOException e) 
			{
				Log.e(TAG, "Error mMiuiMediaPlayer.setDataSource() : " + strPath);
				e.printStackTrace();
				return false;
			}
		}
		else
		{			
			if(mSplitOBB)
			{
				try{	
					ZipResourceFile apkExpPublic = new ZipResourceFile(mStrOBBName);
															
					Log.e(TAG, mStrOBBName + " " + strPath);																			
					AssetFileDescriptor afd = apkExpPublic.getAssetFileDescriptor("assets/" + strPath);				

					ZipResourceFile.ZipEntryRO [] list = apkExpPublic.getAllEntries();
					for(int i=0; i<list.length;++i)
					{
						Log.e(TAG, list[i].mFileName);	
					}
					
					Log.e(TAG, afd + " ");
		
					mMiuiMediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());

					afd.close();
				}catch(IOException e){
					Log.e(TAG, "Error mMiuiMediaPlayer.setDataSource() : " + strPath);
					e.printStackTrace();
					return false;
				}
			}
			else
			{
				try
				{	
					AssetManager assets = mUnityActivity.getAssets();
					AssetFileDescriptor fd = assets.openFd(strPath);
					mMiuiMediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
					fd.close();					
				}
				catch (IOException e) 
				{
					Log.e(TAG, "Error mMiuiMediaPlayer.setDataSource() : " + strPath);
					e.printStackTrace();
					return false;
				}
			}
		}	
		
		if(mSurfaceTextureID == -1)
		{
			mSurfaceTextureID = InitExtTexture();	
			Log.i(TAG, "create new ext texture: " + String.valueOf(mSurfaceTextureID));									
		}		

		mSurfaceTexture = new SurfaceTexture(mSurfaceTextureID);
		mSurfaceTexture.setOnFrameAvailableListener(this);
		mSurface = new Surface(mSurfaceTexture);
		mMiuiMediaPlayer.setSurface(mSurface);
		
		mMiuiMediaPlayer.setOnPreparedListener(new miui.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(miui.media.MediaPlayer player) {
				Log.i(TAG, "MiuiMediaPlayer.OnPreparedListener()!!!");
				mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_ON_PREPARED));
			}
		});

		mMiuiMediaPlayer.setOnCompletionListener(new miui.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(miui.media.MediaPlayer player) {
				Log.i(TAG, "MiuiMediaPlayer.OnCompletionListener()!!!");				
				mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_ON_COMPLETION));
			}
		});

		mMiuiMediaPlayer.setOnErrorListener(new miui.media.MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(miui.media.MediaPlayer player, int what, int extra) {
				Log.i(TAG, "MiuiMediaPlayer.OnErrorListener() what=" + what + ", extra=" + extra);				
				Message message = mHandler.obtainMessage(MESSAGE_ON_ERROR);
				message.arg1 = what;
				message.arg2 = extra;
				mHandler.sendMessage(message);
				return true;
			}
		});

		mMiuiMediaPlayer.setOnSeekCompleteListener( new miui.media.MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(miui.media.MediaPlayer player) {
				Log.i(TAG, "MiuiMediaPlayer.OnSeekCompleteListener()!!!");				
				mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_ON_SEEK_COMPLETE));
			}
		});

		mMiuiMediaPlayer.setOnInfoListener(new miui.media.MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(miui.media.MediaPlayer player, int what, int extra) {
				Log.i(TAG, "MiuiMediaPlayer.OnInfoListener() what=" + what + ", extra=" + extra);
				Message message = mHandler.obtainMessage(MESSAGE_ON_INFO);
				message.arg1 = what;
				message.arg2 = extra;
				mHandler.sendMessage(message);
				return true;
			}
		});
		
		mMiuiMediaPlayer.prepareAsync();
		
		return true;
	}	

	/**
	 * Same sequence as the platform loader with three differences: the player is built from the
	 * application context, URL sources get no header map, and tuning settings are applied before
	 * preparation.
	 */
	private boolean LoadForKSY(String strPath) throws IOException
	{        	
		UnLoadForKSY();
		
		InitApplication();
		
		mCurrentState = MEDIA_PLAYER_STATE.NOT_READY;
		// mUnityActivity must already be set, because it is dereferenced here whatever the source
		// type.
		mKsyMediaPlayer = new KSYMediaPlayer.Builder(mUnityActivity.getApplicationContext()).build();
		Log.i(TAG, "new KsyMediaPlayer threadId=" + Thread.currentThread().getId());

		//set audio type
		mKsyMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		
		mUpdate = false;
		
		Log.i(TAG, "load new file path is: " + strPath);
		File file = null;
		if(strPath.contains("file://"))
		{
			file = new File(strPath.replace("file://",""));
			Log.i(TAG, "file path is: " + file.getAbsolutePath());	
			if(file.exists())
			{
				Log.i(TAG, "setDataSource file path is: " + file.getAbsolutePath());	
				mKsyMediaPlayer.setDataSource(file.getAbsolutePath());
			}
			else
			{
				return false;
			}
		}
		//set data source
		else if(strPath.contains("://"))
		{
			//url path
			try
			{
				// Null is passed in place of a header map for URL sources.
				mKsyMediaPlayer.setDataSource(mUnityActivity, Uri.parse(strPath), null);
			}
			catch (IOException e) 
			{
				Log.e(TAG, "Error mKsyMediaPlayer.setDataSource() : " + strPath);
				e.printStackTrace();
				return false;
			}
		}
		else
		{			
			if(mSplitOBB)
			{
				try{	
					ZipResourceFile apkExpPublic = new ZipResourceFile(mStrOBBName);
															
					Log.e(TAG, mStrOBBName + " " + strPath);																			
					AssetFileDescriptor afd = apkExpPublic.getAssetFileDescriptor("assets/" + strPath);				

					ZipResourceFile.ZipEntryRO [] list = apkExpPublic.getAllEntries();
					for(int i=0; i<list.length;++i)
					{
						Log.e(TAG, list[i].mFileName);	
					}
					
					Log.e(TAG, afd + " ");				            
		
					mKsyMediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
					afd.close();
				}catch(IOException e){
					Log.e(TAG, "Error mKsyMediaPlayer.setDataSource() : " + strPath);
					e.printStackTrace();
					return false;
				}
			}
			else
			{
				try
				{	
					AssetManager assets = mUnityActivity.getAssets();
					AssetFileDescriptor fd = assets.openFd(strPath);
					mKsyMediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
					fd.close();
				}
				catch (IOException e) 
				{
					Log.e(TAG, "Error mKsyMediaPlayer.setDataSource() : " + strPath);
					e.printStackTrace();
					return false;
				}
			}
		}	
		
		if(mSurfaceTextureID == -1)
		{
			mSurfaceTextureID = InitExtTexture();	
			Log.i(TAG, "create new ext texture: " + String.valueOf(mSurfaceTextureID));									
		}		

		mSurfaceTexture = new SurfaceTexture(mSurfaceTextureID);
		mSurfaceTexture.setOnFrameAvailableListener(this);
		mSurface = new Surface(mSurfaceTexture);
		mKsyMediaPlayer.setSurface(mSurface);

		mKsyMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer mp) {
				Log.i(TAG, "KsyMediaPlayer.OnPreparedListener() threadId=" + Thread.currentThread().getId());
				mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_ON_PREPARED));
			}
		});

		mKsyMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer mp) {
				Log.i(TAG, "KsyMediaPlayer.OnCompletionListener()!!!");
				mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_ON_COMPLETION));
			}
		});

		mKsyMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				Log.i(TAG, "KsyMediaPlayer.OnErrorListener() what=" + what + ", extra=" + extra);
				Message message = mHandler.obtainMessage(MESSAGE_ON_ERROR);
				message.arg1 = what;
				message.arg2 = extra;
				mHandler.sendMessage(message);
				return true;
			}
		});

		mKsyMediaPlayer.setOnSeekCompleteListener( new IMediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(IMediaPlayer mp) {
				Log.i(TAG, "KsyMediaPlayer.OnSeekCompleteListener()!!!");
				mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_ON_SEEK_COMPLETE));
			}
		});

		mKsyMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(IMediaPlayer mp, int what, int extra) {
				Log.i(TAG, "KsyMediaPlayer.OnInfoListener() what=" + what + ", extra=" + extra);
				Message message = mHandler.obtainMessage(MESSAGE_ON_INFO);
				message.arg1 = what;
				message.arg2 = extra;
				mHandler.sendMessage(message);
				return true;
			}
		});

		// Buffer, decode-mode and timeout settings are all applied before prepareAsync starts
		// preparation.
		mKsyMediaPlayer.setBufferSize(30);
		mKsyMediaPlayer.setBufferTimeMax(15);
		mKsyMediaPlayer.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_AUTO);
		mKsyMediaPlayer.setTimeout(20, 90);

		mKsyMediaPlayer.prepareAsync();
		
		return true;
	}	
	
	private void SetLoopingForAndroid(boolean bLoop)
	{
		if(mAndroidMediaPlayer != null)
		{
			mAndroidMediaPlayer.setLooping(bLoop);
		}
	}
	
	private void SetLoopingForMiui(boolean bLoop)
	{
		if(mMiuiMediaPlayer != null)
		{
			mMiuiMediaPlayer.setLooping(bLoop);
		}
	}
	
	private void SetLoopingForKSY(boolean bLoop)
	{
		if(mKsyMediaPlayer != null)
		{
			mKsyMediaPlayer.setLooping(bLoop);
		}
	}
	
	private void SetVolumeForAndroid(float fVolume)
	{
		if(mAndroidMediaPlayer != null)
		{
			mAndroidMediaPlayer.setVolume(fVolume, fVolume);
		}		
	}
	
	private void SetVolumeForMiui(float fVolume)
	{
		if(mMiuiMediaPlayer != null)
		{
			mMiuiMediaPlayer.setVolume(fVolume, fVolume);
		}		
	}
	
	private void SetVolumeForKSY(float fVolume)
	{
		if(mKsyMediaPlayer != null)
		{
			mKsyMediaPlayer.setVolume(fVolume, fVolume);
		}		
	}	
	
	private void SetSeekPositionForAndroid(int iSeek)
	{
		if(mAndroidMediaPlayer != null && (mCurrentState == MEDIA_PLAYER_STATE.READY || mCurrentState == MEDIA_PLAYER_STATE.PLAYING || mCurrentState == MEDIA_PLAYER_STATE.PAUSED ))
		{	
			mAndroidMediaPlayer.seekTo(iSeek);
		}
	}

	private void SetSeekPositionForMiui(int iSeek)
	{
		if(mMiuiMediaPlayer != null && (mCurrentState == MEDIA_PLAYER_STATE.READY || mCurrentState == MEDIA_PLAYER_STATE.PLAYING || mCurrentState == MEDIA_PLAYER_STATE.PAUSED ))
		{
			mMiuiMediaPlayer.seekTo(iSeek);
		}
	}

	private void SetSeekPositionForKSY(int iSeek)
	{
		if(mKsyMediaPlayer != null && (mCurrentState == MEDIA_PLAYER_STATE.READY || mCurrentState == MEDIA_PLAYER_STATE.PLAYING || mCurrentState == MEDIA_PLAYER_STATE.PAUSED ))
		{
			mKsyMediaPlayer.seekTo(iSeek);
		}
	}

	/**
	 * A SecurityException or IllegalStateException is only logged, and the cached
	 * mCurrentSeekPosition is then returned unchanged.
	 */
	private long GetSeekPositionForAndroid()
	{
		if(mAndroidMediaPlayer != null && (mCurrentState == MEDIA_PLAYER_STATE.READY || mCurrentState == MEDIA_PLAYER_STATE.PLAYING || mCurrentState == MEDIA_PLAYER_STATE.PAUSED ))
		{				
			try
			{
				mCurrentSeekPosition = mAndroidMediaPlayer.getCurrentPosition();
			}
			catch (SecurityException e)
			{
				e.printStackTrace();
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}
		}
		return mCurrentSeekPosition;
	}
	private long GetSeekPositionForMiui()
	{
		if(mMiuiMediaPlayer != null && (mCurrentState == MEDIA_PLAYER_STATE.READY || mCurrentState == MEDIA_PLAYER_STATE.PLAYING || mCurrentState == MEDIA_PLAYER_STATE.PAUSED ))
		{
			try
			{
				mCurrentSeekPosition = mMiuiMediaPlayer.getCurrentPosition();
			}
			catch (SecurityException e)
			{
				e.printStackTrace();
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}
		}
		return mCurrentSeekPosition;
	}

	private long GetSeekPositionForKSY()
	{
		if(mKsyMediaPlayer != null && (mCurrentState == MEDIA_PLAYER_STATE.READY || mCurrentState == MEDIA_PLAYER_STATE.PLAYING || mCurrentState == MEDIA_PLAYER_STATE.PAUSED ))
		{
			try
			{
				mCurrentSeekPosition = mKsyMediaPlayer.getCurrentPosition();
			}
			catch (SecurityException e)
			{
				e.printStackTrace();
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}
		}
		return mCurrentSeekPosition;
	}	
	
	/**
	 * The seek is issued before start, so playback begins at iSeek. The state becomes PLAYING at
	 * once rather than when the first frame arrives.
	 */
	private void PlayForAndroid(int iSeek)
	{
		if(mAndroidMediaPlayer != null && (mCurrentState == MEDIA_PLAYER_STATE.READY || mCurrentState == MEDIA_PLAYER_STATE.PAUSED || mCurrentState == MEDIA_PLAYER_STATE.END ))
		{				
			mAndroidMediaPlayer.seekTo(iSeek);	
			mAndroidMediaPlayer.start();
			mCurrentState = MEDIA_PLAYER_STATE.PLAYING;
		}
	}

	private void PlayForMiui(int iSeek)
	{
		if(mMiuiMediaPlayer != null && (mCurrentState == MEDIA_PLAYER_STATE.READY || mCurrentState == MEDIA_PLAYER_STATE.PAUSED || mCurrentState == MEDIA_PLAYER_STATE.END ))
		{
			mMiuiMediaPlayer.seekTo(iSeek);
			mMiuiMediaPlayer.start();
			mCurrentState = MEDIA_PLAYER_STATE.PLAYING;
		}
	}

	private void PlayForKSY(int iSeek)
	{
		if(mKsyMediaPlayer != null && (mCurrentState == MEDIA_PLAYER_STATE.READY || mCurrentState == MEDIA_PLAYER_STATE.PAUSED || mCurrentState == MEDIA_PLAYER_STATE.END ))
		{
			mKsyMediaPlayer.seekTo(iSeek);
			mKsyMediaPlayer.start();
			mCurrentState = MEDIA_PLAYER_STATE.PLAYING;
		}
	}
	
	/**
	 * reset() runs only from PLAYING, but the state becomes NOT_READY from any state.
	 */
	private void ResetForAndroid()
	{
		if(mAndroidMediaPlayer != null && mCurrentState == MEDIA_PLAYER_STATE.PLAYING)
		{
			mAndroidMediaPlayer.reset();
		}
		mCurrentState = MEDIA_PLAYER_STATE.NOT_READY;
	}

	private void ResetForMiui()
	{
		if(mMiuiMediaPlayer != null && mCurrentState == MEDIA_PLAYER_STATE.PLAYING)
		{
			mMiuiMediaPlayer.reset();
		}
		mCurrentState = MEDIA_PLAYER_STATE.NOT_READY;
	}

	private void ResetForKSY()
	{
		if(mKsyMediaPlayer != null && mCurrentState == MEDIA_PLAYER_STATE.PLAYING)
		{
			mKsyMediaPlayer.reset();
		}
		mCurrentState = MEDIA_PLAYER_STATE.NOT_READY;
	}
	
	/**
	 * STOPPED lasts only until the next assignment, which sets NOT_READY whether or not stop()
	 * ran.
	 */
	private void StopForAndroid()	
	{	
		Log.i(TAG, "StopForAndroid() start");			
		if(mAndroidMediaPlayer != null && mCurrentState == MEDIA_PLAYER_STATE.PLAYING)
		{	
			mCurrentState = MEDIA_PLAYER_STATE.STOPPING;
			mAndroidMediaPlayer.stop();
			mCurrentState = MEDIA_PLAYER_STATE.STOPPED;
		}
		mCurrentState = MEDIA_PLAYER_STATE.NOT_READY;
		Log.i(TAG, "StopForAndroid() end");
	}
	
	private void StopForMiui()
	{
		Log.i(TAG, "StopForMiui() start");
		if(mMiuiMediaPlayer != null && mCurrentState == MEDIA_PLAYER_STATE.PLAYING)
		{
			mCurrentState = MEDIA_PLAYER_STATE.STOPPING;
			mMiuiMediaPlayer.stop();
			mCurrentState = MEDIA_PLAYER_STATE.STOPPED;
		}
		mCurrentState = MEDIA_PLAYER_STATE.NOT_READY;
		Log.i(TAG, "StopForMiui() end");
	}

	private void StopForKSY()
	{
		Log.i(TAG, "StopForKSY() start");
		if(mKsyMediaPlayer != null && mCurrentState == MEDIA_PLAYER_STATE.PLAYING)
		{
			mCurrentState = MEDIA_PLAYER_STATE.STOPPING;
			mKsyMediaPlayer.stop();
			mCurrentState = MEDIA_PLAYER_STATE.STOPPED;
		}
		mCurrentState = MEDIA_PLAYER_STATE.NOT_READY;
		Log.i(TAG, "StopForKSY() end");
	}	
	
	private void RePlayForAndroid()
	{
		if(mAndroidMediaPlayer != null && mCurrentState == MEDIA_PLAYER_STATE.PAUSED)	
		{	
			mAndroidMediaPlayer.start();
			mCurrentState = MEDIA_PLAYER_STATE.PLAYING;
		}		
	}

	private void RePlayForMiui()
	{
		if(mMiuiMediaPlayer != null && mCurrentState == MEDIA_PLAYER_STATE.PAUSED)
		{
			mMiuiMediaPlayer.start();
			mCurrentState = MEDIA_PLAYER_STATE.PLAYING;
		}
	}

	private void RePlayForKSY()
	{
		if(mKsyMediaPlayer != null && mCurrentState == MEDIA_PLAYER_STATE.PAUSED)
		{
			mKsyMediaPlayer.start();
			mCurrentState = MEDIA_PLAYER_STATE.PLAYING;
		}
	}
	
	/**
	 * PAUSING brackets pause() so that frames arriving during it are released by onFrameAvailable.
	 */
	private void PauseForAndroid()
	{		
		Log.i(TAG, "PauseForAndroid() start");	
		if(mAndroidMediaPlayer != null && mCurrentState == MEDIA_PLAYER_STATE.PLAYING)	
		{	
			mCurrentState = MEDIA_PLAYER_STATE.PAUSING;			
			mAndroidMediaPlayer.pause();
			mCurrentState = MEDIA_PLAYER_STATE.PAUSED;
		}
		Log.i(TAG, "PauseForAndroid() end");
	}
	
	private void PauseForMiui()
	{
		Log.i(TAG, "PauseForMiui() start");
		if(mMiuiMediaPlayer != null && mCurrentState == MEDIA_PLAYER_STATE.PLAYING)
		{
			mCurrentState = MEDIA_PLAYER_STATE.PAUSING;
			mMiuiMediaPlayer.pause();
			mCurrentState = MEDIA_PLAYER_STATE.PAUSED;
		}
		Log.i(TAG, "PauseForMiui() end");
	}

	private void PauseForKSY()
	{
		Log.i(TAG, "PauseForKSY() start");
		if(mKsyMediaPlayer != null && mCurrentState == MEDIA_PLAYER_STATE.PLAYING)
		{
			mCurrentState = MEDIA_PLAYER_STATE.PAUSING;
			mKsyMediaPlayer.pause();
			mCurrentState = MEDIA_PLAYER_STATE.PAUSED;
		}
		Log.i(TAG, "PauseForKSY() end");
	}	
	
	private int GetVideoWidthForAndroid()
	{
		if(mAndroidMediaPlayer != null)
		{
			return mAndroidMediaPlayer.getVideoWidth();
		}		
		
		return 0;
	}

	private int GetVideoWidthForMiui()
	{
		if(mMiuiMediaPlayer != null)
		{
			return mMiuiMediaPlayer.getVideoWidth();
		}

		return 0;
	}
	
	private int GetVideoWidthForKSY()
	{
		if(mKsyMediaPlayer != null)
		{
			return mKsyMediaPlayer.getVideoWidth();
		}
		
		return 0;
	}
	
	private int GetVideoHeightForAndroid()
	{
		if(mAndroidMediaPlayer != null)
		{
			return mAndroidMediaPlayer.getVideoHeight();
		}
		
		return 0;
	}

	private int GetVideoHeightForMiui()
	{
		if(mMiuiMediaPlayer != null)
		{
			return mMiuiMediaPlayer.getVideoHeight();
		}

		return 0;
	}

	private int GetVideoHeightForKSY()
	{
		if(mKsyMediaPlayer != null)
		{
			return mKsyMediaPlayer.getVideoHeight();
		}
		
		return 0;
	}
	
	private int GetDurationForAndroid()
	{
		if(mAndroidMediaPlayer != null)
		{
			return mAndroidMediaPlayer.getDuration();
		}
		
		return -1;
	}
	private int GetDurationForMiui()
	{
		if(mMiuiMediaPlayer != null)
		{
			return mMiuiMediaPlayer.getDuration();
		}
		
		return -1;
	}

	/**
	 * The KSY duration is a long and is narrowed to int here.
	 */
	private int GetDurationForKSY()
	{
		if(mKsyMediaPlayer != null)
		{
			return (int)mKsyMediaPlayer.getDuration();
		}
		
		return -1;
	}	
	
	//plugin methods
	public native int InitExtTexture();

	/**
	 * Takes the SurfaceTexture's transform matrix and both texture ids. Like the other native
	 * methods, it is implemented in the library loaded below.
	 */
	public native void RenderScene(float[] mtx, int surface_texture, int unity_texture);

	public native void InitApplication();

	public native void QuitApplication();
	
	public native void SavePluginObject();
	
	public native void ClearPluginObject();

	public native void SetWindowSize(int iVideoWidth, int iVideoHeight, int iUnityTextureId, boolean bRockChip);

	public native void SetUnityTextureID(int iUnityTextureId);

	static {
		// Loaded once when the class initializes. Every native method here resolves against this
		// library, so a load failure leaves the class unusable.
		System.loadLibrary("VideoTexturePlugin");
	}


	/**
	 * Message what codes that the player listeners post and processMessage matches.
	 */
	private final static int MESSAGE_ON_PREPARED = 0;
    private final static int MESSAGE_ON_COMPLETION = 1;
    private final static int MESSAGE_ON_ERROR = 2;
    private final static int MESSAGE_ON_SEEK_COMPLETE = 3;
    private final static int MESSAGE_ON_INFO = 4;
    
	/**
	 * Runs only on the callback thread, one message at a time, so the state writes made here never
	 * overlap each other.
	 */
	final void processMessage(Message msg) {
        switch (msg.what) {
	        case MESSAGE_ON_PREPARED:
	        {
				Log.i(TAG, "MESSAGE_ON_PREPARED threadId=" + Thread.currentThread().getId());
				// Preparation is done; READY lets Play, seeks and position queries proceed.
				mCurrentState = MEDIA_PLAYER_STATE.READY;
				mCurrentSeekPercent = 0;
				if(mControlListener != null) {
					mControlListener.onPrepared();
				}
				break;
	        }
	        case MESSAGE_ON_COMPLETION:
	        {
				Log.i(TAG, "MESSAGE_ON_COMPLETION threadId=" + Thread.currentThread().getId());
				// END lets Play seek and restart playback.
				mCurrentState = MEDIA_PLAYER_STATE.END;
				if(mControlListener != null) {
					mControlListener.onCompletion();
				}
				break;
	        }
	        case MESSAGE_ON_ERROR:
	        {
				Log.i(TAG, "MESSAGE_ON_ERROR threadId=" + Thread.currentThread().getId());
				mErrorCode = msg.arg1;
				mErrorCodeExtra = msg.arg2;
				// ERROR blocks Play, Pause, seeks and position queries until a newly loaded source
				// is prepared.
				mCurrentState = MEDIA_PLAYER_STATE.ERROR;
				if(mControlListener != null) {
					mControlListener.onError(msg.arg1, msg.arg2);
				}
				break;
	        }
	        case MESSAGE_ON_SEEK_COMPLETE:
	        {
				Log.i(TAG, "MESSAGE_ON_SEEK_COMPLETE threadId=" + Thread.currentThread().getId());
				if(mControlListener != null) {
					mControlListener.onSeekComplete();
				}
				break;
	        }
	        case MESSAGE_ON_INFO:
	        {
				Log.i(TAG, "MESSAGE_ON_INFO threadId=" + Thread.currentThread().getId());
				// Only four info codes are forwarded. Any other code is dropped after logging.
				switch(msg.arg1) {
					// KSY suggest-reload info
					case 40020:
						if(mControlListener != null) {
							mControlListener.onSuggestReload();
						}
						break;

					// Info events from all three backends are matched against the platform's
					// constants, because every backend's info listener posts the same message.
					case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START:
						if(mControlListener != null) {
							mControlListener.onOnLineBufferingStart();
						}
						break;

					case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END:
						if(mControlListener != null) {
							mControlListener.onOnLineBufferingEnd();
						}
						break;

					case android.media.MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
						if(mControlListener != null) {
							mControlListener.onNotSeekable();
						}
						break;
				}
				break;
	        }
	}};
	
	/**
	 * Same steps as getThumbnailAtTimeForAndroid, but it always uses the platform retriever
	 * whatever the device.
	 */
	public static byte[] getThumbnailAtTimeForTest(long timeUs, String srcMediaPath) {
	    Bitmap bitmap = null;
	    Bitmap sc = null;
	    
	    MediaMetadataRetriever retriever = null;
	    try {
	        retriever = new MediaMetadataRetriever();
	        retriever.setDataSource(srcMediaPath);
	        bitmap = retriever.getFrameAtTime(timeUs);
	    } catch (Exception ex) {
	        Log.e(TAG, "getThumbnailAtTimeForTest", ex);
	    } catch (OutOfMemoryError ex) {
	    	Log.w(TAG, "getThumbnailAtTimeForTest retriever.getFrameAtTime OOM");
	    } finally {
	        if (retriever != null) {
	        	try {
	        		retriever.release();
	        	} catch (Exception ex) {
	        		Log.e(TAG, "getThumbnailAtTimeForTest", ex);
	        	}
	        }
	    }

	    if (null != bitmap) {
		    int width = bitmap.getWidth();
		    int height =  bitmap.getHeight();
		    int max = Math.max(width, height);
		    
			try {
				int preferSize = (512);
			    if (max > preferSize) {
			        float scale = preferSize / (float)max;
			        int newWidth = Math.round(width * scale);
			        int newHeight = Math.round(height * scale);
			        sc = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
			    } else {
			    	sc = bitmap;
			    }
			} catch(OutOfMemoryError e) {
				Log.w(TAG, "getThumbnailAtTimeForTest get 512 OOM");
				width = bitmap.getWidth();
			    height =  bitmap.getHeight();
			    int preferSize = (256);
		        float scale = preferSize / (float)Math.max(width, height);
		        int newWidth = Math.round(width * scale);
		        int newHeight = Math.round(height * scale);
		        sc = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
			}
	    }
	    
	    if(sc != null) {
	    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    	sc.compress(Bitmap.CompressFormat.PNG, 100, baos);
	    	return baos.toByteArray();
	    } else {
	    	return null;
	    }

	}

	/**
	 * Picks the MIUI or platform retriever by device only; the player-type preference plays no
	 * part here.
	 */
	public static byte[] getThumbnailAtTime(long timeUs, String srcMediaPath) {
	 	if (Utils.isMIUI()) {
	 		return getThumbnailAtTimeForMiui(timeUs, srcMediaPath);
	 	} else {
	 		return getThumbnailAtTimeForAndroid(timeUs, srcMediaPath);
	 	}
	}   

	public static byte[] getThumbnail(String srcMediaPath) {
		// -1 is passed as the time, and the platform retriever treats a negative time as a request
		// for a representative frame of its own choosing.
		return getThumbnailAtTime(-1, srcMediaPath);
	}
    
	/**
	 * Returns PNG bytes of the frame at timeUs, scaled so that its longer side is at most 512
	 * pixels, or null when the source cannot be read or decoded.
	 */
	private static byte[] getThumbnailAtTimeForAndroid(long timeUs, String srcMediaPath) {
        Bitmap bitmap = null;
        Bitmap sc = null;
        
        MediaMetadataRetriever retriever = null;
        // Any exception or out-of-memory error while reading leaves bitmap null, and the method
        // then returns null. The retriever is released in every case.
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(srcMediaPath);
            bitmap = retriever.getFrameAtTime(timeUs);
        } catch (Exception ex) {
            Log.e(TAG, "getThumbnailAtTimeForAndroid", ex);
        } catch (OutOfMemoryError ex) {
        	Log.w(TAG, "getThumbnailAtTimeForAndroid retriever.getFrameAtTime OOM");
        } finally {
            if (retriever != null) {
            	try {
            		retriever.release();
            	} catch (Exception ex) {
            		Log.e(TAG, "getThumbnailAtTimeForAndroid", ex);
            	}
            }
        }

        if (null != bitmap) {
		    int width = bitmap.getWidth();
		    int height =  bitmap.getHeight();
		    int max = Math.max(width, height);
		    
			try {
				int preferSize = (512);
			    // Scaling keeps the aspect ratio. A 1920x1080 frame gives scale 512/1920, about
			    // 0.2667, and a 512x288 thumbnail. A frame whose longer side is 512 or less is
			    // used as is.
			    if (max > preferSize) {
			        float scale = preferSize / (float)max;
			        int newWidth = Math.round(width * scale);
			        int newHeight = Math.round(height * scale);
			        sc = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
			    } else {
			    	sc = bitmap;
			    }
			} catch(OutOfMemoryError e) {
				// If the 512 scaling runs out of memory, a 256 target is tried once, so the same
				// 1920x1080 frame becomes 256x144. An out-of-memory error in this second attempt
				// is not caught and propagates.
				Log.w(TAG, "getThumbnailAtTimeForAndroid get 512 OOM");
				width = bitmap.getWidth();
			    height =  bitmap.getHeight();
			    int preferSize = (256);
		        float scale = preferSize / (float)Math.max(width, height);
		        int newWidth = Math.round(width * scale);
		        int newHeight = Math.round(height * scale);
		        sc = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
			}
	    }
        
        if(sc != null) {
        	ByteArrayOutputStream baos = new ByteArrayOutputStream();
        	// PNG is lossless, so the quality argument of 100 does not change the output.
        	sc.compress(Bitmap.CompressFormat.PNG, 100, baos);
        	return baos.toByteArray();
        } else {
        	return null;
        }

	}
	
	/**
	 * Identical to the platform version except that the MIUI retriever reads the frame.
	 */
	private static byte[] getThumbnailAtTimeForMiui(long timeUs, String srcMediaPath) {
        Bitmap bitmap = null;
        Bitmap sc = null;

        miui.media.MediaMetadataRetriever retriever = null;
        try {
            retriever = new miui.media.MediaMetadataRetriever();
            retriever.setDataSource(srcMediaPath);
            bitmap = retriever.getFrameAtTime(timeUs);
        } catch (Exception ex) {
            Log.e(TAG, "getThumbnailAtTimeForMiui", ex);
        } catch (OutOfMemoryError ex) {
            Log.w(TAG, "getThumbnailAtTimeForMiui retriever.getFrameAtTime OOM");
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception ex) {
                    Log.e(TAG, "getThumbnailAtTimeForMiui", ex);
                }
            }
        }

        if (null != bitmap) {
            int width = bitmap.getWidth();
            int height =  bitmap.getHeight();
            int max = Math.max(width, height);

            try {
                int preferSize = (512);
                if (max > preferSize) {
                    float scale = preferSize / (float)max;
                    int newWidth = Math.round(width * scale);
                    int newHeight = Math.round(height * scale);
                    sc = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
                } else {
                    sc = bitmap;
                }
            } catch(OutOfMemoryError e) {
                Log.w(TAG, "getThumbnailAtTimeForMiui get 512 OOM");
                width = bitmap.getWidth();
                height =  bitmap.getHeight();
                int preferSize = (256);
                float scale = preferSize / (float)Math.max(width, height);
                int newWidth = Math.round(width * scale);
                int newHeight = Math.round(height * scale);
                sc = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            }
        }

        if(sc != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            sc.compress(Bitmap.CompressFormat.PNG, 100, baos);
            return baos.toByteArray();
        } else {
            return null;
        }

    }

	/**
	 * Reads "pref_key_player_type" from the default shared preferences. When it is absent the
	 * result is 2, PLAYER_TYPE_KSY, so the KSY player is the default. Any stored value other than
	 * 1, 2 or 3 leads the dispatchers to the isMIUI fallback.
	 */
	private static int getPlayerType(Context context) {
		int playerType = PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_key_player_type", 2);
		return playerType;
	}	
}
