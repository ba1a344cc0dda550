/*
 * Thin facade over the VideoThumbnailInfoDao singleton. The static methods check whether a
 * database change event concerns this DAO and map a column name to its index in the helper's first
 * table. The instance methods bulk-insert video summaries and read them all back.
 */
package com.mi.dlabs.vr.commonbiz.video.biz;

import com.mi.dlabs.component.mydao.db.DatabaseChangedEvent;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoSummaryInfo;
import com.mi.dlabs.vr.commonbiz.video.dao.VideoThumbnailInfoDao;

import java.util.List;

public class VideoThumbnailInfoBiz {
	public static boolean isRelatedDatabaseChangedEvent(DatabaseChangedEvent dbChangedEvent) {
		return VideoThumbnailInfoDao.getInstance().isRelatedDatabaseChangedEvent(dbChangedEvent);
	}

	public static int getColumnIndex(String columnName) {
		return VideoThumbnailInfoDao.getInstance().getDatabaseHelper().getFirstTableProperty()
				.getColumnIndex(columnName);
	}

	public int bulkInsertVideoThumbnailInfo(List<VRVideoSummaryInfo.VRVideoSummary> thumbnails, boolean clearBeforeInsert) {
		return VideoThumbnailInfoDao.getInstance().bulkInsert(thumbnails, clearBeforeInsert);
	}

	/**
	 * Passes true as clearBeforeInsert to the two-argument form.
	 */
	public int bulkInsertVideoThumbnailInfo(List<VRVideoSummaryInfo.VRVideoSummary> thumbnails) {
		return bulkInsertVideoThumbnailInfo(thumbnails, true);
	}

	public List<VRVideoSummaryInfo.VRVideoSummary> getAllVideoThumbnailInfo() {
		// The selection "_id!=0" matches every row whose _id is not zero; the remaining query
		// arguments are passed as null.
		return VideoThumbnailInfoDao.getInstance().query("_id!=0", null, null, null, null, null);
	}
}
