/*
 * Response model mapping video ids, held as strings, to whether the current account has paid for
 * each video.
 */
package com.mi.dlabs.vr.commonbiz.api.model.video;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.Map;

public class VRVideoPaidStatusList extends VRBaseResponse {

	public VRVideoPaidStatusData data;

	public static class VRVideoPaidStatusData {

		// key 为视频id
		public Map<String, Boolean> paid;

	}

}
