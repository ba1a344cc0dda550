/*
 * Response model for a video's streaming addresses: data lists one URL per definition and may name
 * an external player, given by package, URI and an intent with action, category and typed
 * key/value params.
 */
package com.mi.dlabs.vr.commonbiz.api.model.video;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.List;

public class VRVideoStreamUrl extends VRBaseResponse {

	public DataBean data;

	@Override
	public boolean isEmpty() {
		// The null checks run left to right, so a missing data object stops the test before list
		// is read; a reply that has a player but no stream URLs still counts as empty.
		return null==data||null==data.list||data.list.isEmpty();
	}

	public static class DataBean {
		public PlayerItem player;
		public List<ListBean> list;

		public static class PlayerItem {
			public long id;
			public String name;
			public String packageName;
			public String uri;
			public IntentItem intent;
			public String param;

			public static class IntentItem {
				public String category;
				public boolean setPackage;
				public String action;
				public List<ParamsItem> params;

				public static class ParamsItem {
					public String key;
					public String value;
					public int type;
				}
			}
		}

		/**
		 * One stream address together with its definition label.
		 */
		public static class ListBean {
			public String url;
			public String definition;
		}
	}
}
