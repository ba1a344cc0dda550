/*
 * Response model for one video's detail page, with its full metadata, recommended videos, source
 * and reviews. The outer class and every nested type are Serializable, so the whole tree can be
 * serialised as one object. The detail data exposes public fields with getters that just return
 * them, and it keeps duration in seconds with a helper that converts it to milliseconds.
 */
package com.mi.dlabs.vr.commonbiz.api.model.video;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class VRVideoDetailInfo extends VRBaseResponse implements Serializable {

	public VRVideoDetailInfoData data;

	public static class VRVideoDetailInfoData implements Serializable {
		/** 视频名  */
		public String name;

		/** 时长，单位：秒 */
		public int duration;

		/**
		 * Multiplies the seconds field by 1000, so 90 gives 90000; the int product overflows once
		 * duration passes 2147483 seconds, about 596 hours.
		 */
		public int getDurationInMillisecond() {
			return duration * 1000;
		}

		/** 视频格式 */
		public String extension;

		/** 视频文件大小，单位：B */
		public long fileSize;

		/** 视频视角 */
		public int viewType;

		/** 视频播放模式，播放方式 */
		public int playMode;

		/** 视频立体类型 */
		public int threeDType;

		/** 是否是正常素材 */
		public boolean normal = true;

		/** true :自己账户已经购买过*/
		public boolean paid;

		/** 是否免费 */
		public boolean isFree;

		/** 播放次数  */
		public int watchCount;

		/**
		 * Display form of the play count, kept beside the numeric watchCount; nothing here derives
		 * one from the other.
		 */
		public String readableWatchCount;

		/**
		 * Price as a double; nothing here ties it to isFree or paid.
		 */
		public double price;

		/** 视频id */
		public long id;

		/** 缩略图 */
		public String thumbnailUrl;

		/** 分享时使用的缩略图， */
		public String shareThumbnail;

		/** 视频详情 */
		public String description;

		/** 是否有预览短视频 */
		public boolean hasPreview;

		public int reviewCount;

		public Source source;

		public ArrayList<String> screenshotUrls;

		public ArrayList<String> panoramaUrls;

		/**
		 * Shorter entries than this type, using the same field names, units and view and stereo
		 * codes, so the same classification checks apply to them.
		 */
		public ArrayList<Recommendation> recommendations;
		
		public ArrayList<Review> reviews;

		public long getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getExtension() {
			return extension;
		}

		public long getFileSize() {
			return fileSize;
		}

		public String getThumbnailUrl() {
			return thumbnailUrl;
		}

		public int getDuration() {
			return duration;
		}

		public int getThreeDType() {
			return threeDType;
		}

		public int getViewType() {
			return viewType;
		}
	}

	/**
	 * Recommended video entry, with duration in seconds and size in bytes like the detail data.
	 */
	public static class Recommendation implements Serializable {
		/** 视频id */
		public long id;
		/** 视频名 */
		public String name;
		/** 缩略图 */
		public String thumbnailUrl;
		/** 时长，单位：s */
		public int duration;
		/** 播放次数 */
		public int watchCount;
		public String readableWatchCount;
		/** 视频文件大小 */
		public long fileSize;

		/** 视频视角 */
		public int viewType;

		/** 视频立体类型 */
		public int threeDType;
	
	}

	
	public static class Source implements Serializable {
		public String name;
		public String thumbnailUrl;
	}
	
	/**
	 * One user review, with its author's nickname and avatar, its text and a numeric publish time.
	 */
	public static class Review implements Serializable {
		public long id;
		public String nickname;
		public String avatar;
		public String content;
		public long publishTime;
	}

}
