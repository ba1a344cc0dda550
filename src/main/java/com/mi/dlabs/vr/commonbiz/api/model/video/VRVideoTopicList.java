/*
 * Response model for one video topic: its id, name, description and thumbnail, plus the video
 * resource items it groups.
 */
package com.mi.dlabs.vr.commonbiz.api.model.video;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.ArrayList;

public class VRVideoTopicList extends VRBaseResponse {

	public VRVideoTopicListData data;

	public class VRVideoTopicListData {

		/** 主题ID */
		public long id;

		/** 主题名称 */
		public String name;

		/** 主题描述 */
		public String description;

		/** 缩略图 */
		public String thumbnailUrl;

		public ArrayList<VRVideoResItem> list;
	}

}
