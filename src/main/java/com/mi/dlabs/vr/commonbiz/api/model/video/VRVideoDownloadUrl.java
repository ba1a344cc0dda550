/*
 * Response model for a video's download link: data carries the URL plus the metadata a download
 * needs, which is size in bytes, duration in seconds, extension, name and view and stereo codes,
 * and a thumbnail for each of the 2D and 3D forms.
 */
package com.mi.dlabs.vr.commonbiz.api.model.video;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

public class VRVideoDownloadUrl extends VRBaseResponse {

	public VRVideoDownloadUrlData data;

	public static class VRVideoDownloadUrlData {

		/** 视频URL */
		public String url;

		/** 2D视频链接对应的缩略图URL */
		public String thumbnailUrlFor2d;

		/** 3D视频链接对应的缩略图URL */
		public String thumbnailUrlFor3d;
		
		/** 文件大小 */
		public long fileSize;
		
		/** 视频时长 单位秒 */
		public int duration;
		
		/** 视频扩展 */
		public String extension;
		
		/** 视频视角 */
		public int viewType;

		/** 视频立体类型 */
		public int threeDType;
		
		/** 视频名字 */
		public String name;

	}

}
