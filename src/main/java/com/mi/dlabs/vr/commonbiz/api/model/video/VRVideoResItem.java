/*
 * Video resource item that adds a duration to the generic content item and defines code constants
 * for stereo layout, viewing angle and play mode. Static helpers sort a video by its view and
 * stereo codes into flat 3D, panorama or plain flat. Play mode is tested as a bit mask, so one
 * value can allow both online and download play.
 */
package com.mi.dlabs.vr.commonbiz.api.model.video;

import com.mi.dlabs.vr.commonbiz.api.model.content.VRContentItem;

/**
 * 视频资源
 */
public class VRVideoResItem extends VRContentItem {

	public int duration;

	public static final int THREE_D_TYPE_UNKNOW = -1;
	public static final int THREE_D_TYPE_NONE = 0;
	public static final int THREE_D_TYPE_LEFT_RIGHT = 1;
	public static final int THREE_D_TYPE_TOP_BOTTOM = 2;

	public static final int VIEW_TYPE_UNKNOW = -1;
	public static final int VIEW_TYPE_ORDINARY = 0;
	public static final int VIEW_TYPE_180 = 1;
	public static final int VIEW_TYPE_360 = 2;

	/**
	 * 播放类型-在线播放
	 */
	public static final int PLAY_MODE_ONLINE = 0x01;

	/**
	 * 播放类型-下载播放
	 */
	public static final int PLAY_MODE_DOWNLOAD = 0x02;

	/**
	 * True only for a flat view with side-by-side or top-bottom stereo: view 0 with stereo 1 gives
	 * true, but view 2 with stereo 1 gives false, because isPanorama claims it.
	 */
	public static boolean is3D(int viewType, int threeDType) {
		if (threeDType == THREE_D_TYPE_LEFT_RIGHT || threeDType == THREE_D_TYPE_TOP_BOTTOM) {
			if (viewType == VIEW_TYPE_ORDINARY) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True for a 180 or 360 view with any known stereo code; an unknown code of -1 for either
	 * gives false.
	 */
	public static boolean isPanorama(int viewType, int threeDType) {
		if (threeDType == THREE_D_TYPE_NONE || threeDType == THREE_D_TYPE_LEFT_RIGHT ||
				threeDType == THREE_D_TYPE_TOP_BOTTOM) {
			if (viewType == VIEW_TYPE_360 || viewType == VIEW_TYPE_180) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True only for a flat view with no stereo, so none of the three checks overlap and unknown
	 * codes match none of them.
	 */
	public static boolean isIMax(int viewType, int threeDType) {
		if (viewType == VIEW_TYPE_ORDINARY && threeDType == THREE_D_TYPE_NONE) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否是在线播放
	 */
	public static boolean isOnlinePlayMode(int playMode) {
		// Masks the online bit: playMode 3 has both bits set and passes this check and the
		// download check, while 0 passes neither.
		return (playMode & PLAY_MODE_ONLINE) > 0;
	}

	/**
	 * 判断是否是下载播放
	 */
	public static boolean isDownloadPlayMode(int playMode) {
		return (playMode & PLAY_MODE_DOWNLOAD) > 0;
	}
}
