/*
 * Response model for a list of short video summaries, where each summary also serves as a
 * DataObject row for local storage. A summary can be built from a Cursor, whose column positions
 * come from VideoThumbnailInfoBiz.getColumnIndex, or from ContentValues. toContentValues writes
 * the same five keys back, so the key strings must match across all three paths.
 */
package com.mi.dlabs.vr.commonbiz.api.model.video;

import android.content.ContentValues;
import android.database.Cursor;

import com.getkeepsafe.relinker.AppUtils;
import com.mi.dlabs.component.mydao.DataObject;
import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;
import com.mi.dlabs.vr.commonbiz.video.biz.VideoThumbnailInfoBiz;

import java.util.ArrayList;

public class VRVideoSummaryInfo extends VRBaseResponse {

	public VRVideoSummaryInfoData data;

	public static class VRVideoSummaryInfoData {

		public ArrayList<VRVideoSummary> list;
	}
	
	public static class VRVideoSummary implements DataObject {
		public long id;
		public String name;
		public String thumbnailUrl;
		public int viewType;
		public int threeDType;

		public long getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getThumbnailUrl() {
			return thumbnailUrl;
		}

		public int getViewType() {
			return viewType;
		}

		public int getThreeDType() {
			return threeDType;
		}

		/**
		 * Reads every column without checks, so the cursor must already be on a row and each
		 * looked-up column must exist.
		 */
		public VRVideoSummary(Cursor cursor){
			id = cursor.getLong(VideoThumbnailInfoBiz.getColumnIndex("videoId"));
			name = cursor.getString( VideoThumbnailInfoBiz.getColumnIndex("videoName"));
			thumbnailUrl = cursor.getString( VideoThumbnailInfoBiz.getColumnIndex("videoThumbnailUrl"));
			viewType = cursor.getInt( VideoThumbnailInfoBiz.getColumnIndex("videoViewType"));
			threeDType = cursor.getInt( VideoThumbnailInfoBiz.getColumnIndex("videoThreeDType"));
		}

		/**
		 * Fields start at their defaults and only the keys present are copied in, so a partial
		 * ContentValues leaves the rest at 0 or null.
		 */
		public VRVideoSummary(ContentValues values) {
			updateByContentValues(values);
		}

		@Override
		public ContentValues toContentValues() {
			// Name and thumbnail URL pass through AppUtils.a before storage; the id and type codes are
			// stored as they are.
			ContentValues values = new ContentValues();
			values.put("videoId", id);
			values.put("videoName", AppUtils.nullToEmpty(name));
			values.put("videoThumbnailUrl", AppUtils.nullToEmpty(thumbnailUrl));
			values.put("videoViewType",viewType);
			values.put("videoThreeDType", threeDType);
			return values;
		}

		@Override
		public void updateByContentValues(ContentValues values) {
			// A null argument is ignored, and each field changes only when its key is present, so
			// a partial update keeps the other fields.
			if (values != null) {
				if (values.containsKey("videoId")) {
					// getAsLong returns a boxed Long, so unboxing throws if the key is present but
					// holds null or a value that can't be converted.
					this.id = values.getAsLong("videoId");
				}
				
				if (values.containsKey("videoName")) {
					this.name = values.getAsString("videoName");
				}
				
				if (values.containsKey("videoThumbnailUrl")) {
					this.thumbnailUrl = values.getAsString("videoThumbnailUrl");
				}

				if (values.containsKey("videoViewType")) {
					// The same unboxing rule applies to both int codes.
					this.viewType =  values.getAsInteger("videoViewType");
				}

				if (values.containsKey("videoThreeDType")) {
					this.threeDType = values.getAsInteger("videoThreeDType");
				}
			}
		}
	}

}
