/*
 * Response model for one page of a named ranking list of video resource items, with hasMore
 * marking further pages.
 */
package com.mi.dlabs.vr.commonbiz.api.model.video;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.ArrayList;

public class VRVideoMoreList extends VRBaseResponse {

	public VRVideoMoreListData data;

	public static class VRVideoMoreListData {

		/** 是否还有下一页  */
		public boolean hasMore;

		/** 榜单名     */
		public String name;

		public ArrayList<VRVideoResItem> items;

	}

}
