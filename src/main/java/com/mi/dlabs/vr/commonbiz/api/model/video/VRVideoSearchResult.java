/*
 * Response model for search results: data carries a result type string, a total count, a hasMore
 * paging flag and the items. Each item is a video summary with a link, brief text and an optional
 * source entry.
 */
package com.mi.dlabs.vr.commonbiz.api.model.video;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.List;

public class VRVideoSearchResult extends VRBaseResponse {
	public VRVideoSearchResultData data;
	
	public static class VRVideoSearchResultData {
		public String type;
		public int count;
		public boolean hasMore;
		public List<VRVideoSearchResultItem> items;
	}
	
	public static class VRVideoSearchResultItem {
		public long id;
		public String name;
		public String link;
		public String brief;
		public String thumbnailUrl;
		public int duration;
		public int viewType;
		public int threeDType;
		public String readableWatchCount;
		/**
		 * Starts as true, so an item stays marked normal unless something sets this flag.
		 */
		public boolean normal = true;
		
		public VideoSource source;
	}
	
	/**
	 * Source of a search hit, with its own id, name, thumbnail and link.
	 */
	public static class VideoSource {
		public long id;
		public String name;
	
		public String thumbnailUrl;
		public String link;
	}
}
