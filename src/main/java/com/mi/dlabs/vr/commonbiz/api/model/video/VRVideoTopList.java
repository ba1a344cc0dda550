/*
 * Response model for a paged top list whose items reuse the full video detail data type.
 */
package com.mi.dlabs.vr.commonbiz.api.model.video;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.ArrayList;

public class VRVideoTopList extends VRBaseResponse {

	public VRVideoTopListData data;

	public class VRVideoTopListData {

		/** 是否还有下一页  */
		public boolean hasMore;

		public ArrayList<VRVideoDetailInfo.VRVideoDetailInfoData> items;
	}

}
