/*
 * Response model for a paged list of purchased videos: hasMore says whether another page exists,
 * and each entry keeps the id, name, thumbnail, size in bytes and purchase time.
 */
package com.mi.dlabs.vr.commonbiz.api.model.video;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.ArrayList;

public class VRVideoHistoryList extends VRBaseResponse {

	public VRVideoHistoryData data;

	public static class VRVideoHistoryData {
		/** 是否还有下一页  */
		public boolean hasMore;

		public ArrayList<HistoryData> list;

	}

	public static class HistoryData {

		/** 文件名     */
		public String name;

		/** 缩略图 */
		public String thumbnailUrl;

		/** 文件大小，单位 B */
		public long fileSize;

		/** 视频id */
		public long id;

		/** 购买时间 */
		public long paidTime;

	}
}
