/*
 * Response model for a categorised content listing: data holds a content type code and a list of
 * named groups, and each group has its own list of content items.
 */
package com.mi.dlabs.vr.commonbiz.api.model.video;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRContentItem;

import java.util.ArrayList;

public class VRVideoCategoryList extends VRBaseResponse {

	public VRVideoCategoryListData data;

	public static class VRVideoCategoryListData {
		public int contentType;

		public ArrayList<VRCategoryItems> items;
	}

	public static class VRCategoryItems {

		public String name;

		public ArrayList<VRContentItem> items;

	}
}
