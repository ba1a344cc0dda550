/*
 * Stores VRVideoSummary objects in the thumbnail table through BaseDao, using one instance built
 * from the VideoThumbnailInfoDatabaseHelper schema and the application context. The overrides tell
 * BaseDao how to build summaries from a Cursor or ContentValues, that videoId is the logical key,
 * and that bulk insert should get true for existing rows. insert, delete and update each take one
 * summary. On null they do nothing and return 0; otherwise they match rows by videoId through
 * CRITERIA_VIDEO_ID.
 */
package com.mi.dlabs.vr.commonbiz.video.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.mydao.BaseDao;
import com.mi.dlabs.component.mydao.db.DatabaseDefinition;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoSummaryInfo;
import com.mi.dlabs.vr.commonbiz.video.dbhelper.VideoThumbnailInfoDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class VideoThumbnailInfoDao extends BaseDao<VRVideoSummaryInfo.VRVideoSummary> {
	/**
	 * One placeholder on the videoId column; callers supply the id as a one-element string
	 * argument array.
	 */
	public static final String CRITERIA_VIDEO_ID = VideoThumbnailInfoDatabaseHelper.COLUMN_VIDEO_ID + " =? ";
	/**
	 * Created when the class loads, so AppContextHolder must already hold a context the first time
	 * this class is touched.
	 */
	private static VideoThumbnailInfoDao sInstance = new VideoThumbnailInfoDao(
			new VideoThumbnailInfoDatabaseHelper(), AppContextHolder.getContext());

	public static VideoThumbnailInfoDao getInstance() {
		return sInstance;
	}

	private VideoThumbnailInfoDao(DatabaseDefinition databaseHelper, Context context) {
		super(databaseHelper, context);
	}

	@Override
	protected boolean needUpdateWhenExistedInBulkInsert(VRVideoSummaryInfo.VRVideoSummary dataObject, ContentValues contentValues) {
		return true;
	}

	@Override
	protected List<String> getLogicalPrimaryKeyColunmName() {
		ArrayList<String> primaryList = new ArrayList<>();
		primaryList.add(VideoThumbnailInfoDatabaseHelper.COLUMN_VIDEO_ID);
		return primaryList;
	}

	@Override
	protected VRVideoSummaryInfo.VRVideoSummary getDataObject(Cursor cursor) {
		return new VRVideoSummaryInfo.VRVideoSummary(cursor);
	}

	@Override
	protected VRVideoSummaryInfo.VRVideoSummary getDataObject(ContentValues contentValues) {
		return new VRVideoSummaryInfo.VRVideoSummary(contentValues);
	}

	public long insert(VRVideoSummaryInfo.VRVideoSummary videoSummary) {
		long insertCount = 0;
		if (videoSummary != null) {
			List<VRVideoSummaryInfo.VRVideoSummary> mediaFileList = new ArrayList<>();
			mediaFileList.add(videoSummary);
			// Wraps the one summary in a list and reuses bulkInsert; its int count comes back
			// widened to long.
			insertCount = this.bulkInsert(mediaFileList);
		}
		return insertCount;
	}

	public int delete(VRVideoSummaryInfo.VRVideoSummary videoSummary) {
		int deleteCount = 0;
		if (videoSummary != null) {
			// The summary's getId() value, as a string, fills the videoId placeholder; a row
			// matches only if its stored videoId equals it.
			String[] args = {String.valueOf(videoSummary.getId())};
			deleteCount = this.delete(CRITERIA_VIDEO_ID, args);
		}
		return deleteCount;
	}

	public int update(VRVideoSummaryInfo.VRVideoSummary videoSummary) {
		int updateCount = 0;
		if (videoSummary != null) {
			ContentValues cv = videoSummary.toContentValues();
			String[] args = {String.valueOf(videoSummary.getId())};
			updateCount = this.update(cv, CRITERIA_VIDEO_ID, args);
		}
		return updateCount;
	}
}
