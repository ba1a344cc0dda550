/*
 * Defines the thumbnail database schema: one table, thumbnailInfo, in VR_VideoThumbnailInfo.db at
 * version 1. The column names are public so the DAO can use them in selections and keys. The
 * constructor registers the table and its five columns with DatabaseDefinition.
 */
package com.mi.dlabs.vr.commonbiz.video.dbhelper;

import android.database.sqlite.SQLiteDatabase;

import com.mi.dlabs.component.mydao.db.DatabaseDefinition;
import com.mi.dlabs.component.mydao.schema.TableInfo;

public class VideoThumbnailInfoDatabaseHelper extends DatabaseDefinition {
	private static final String DATABASE_NAME = "VR_VideoThumbnailInfo.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME_THUMBNAIL_INFO = "thumbnailInfo";

	public static final String COLUMN_VIDEO_ID = "videoId";
	public static final String COLUMN_VIDEO_NAME = "videoName";
	public static final String COLUMN_VIDEO_THUMBNAIL_URL = "videoThumbnailUrl";
	public static final String COLUMN_VIDEO_VIEW_TYPE = "videoViewType";
	public static final String COLUMN_VIDEO_THREE_D_TYPE = "videoThreeDType";

	public VideoThumbnailInfoDatabaseHelper() {
		TableInfo tableInfo = new TableInfo(TABLE_NAME_THUMBNAIL_INFO);
		// videoId defaults to 0, while the view type and 3D type columns default to -1; each type
		// string is passed to TableInfo as written.
		tableInfo.addColumn(COLUMN_VIDEO_ID, " INTEGER DEFAULT 0 ");
		tableInfo.addColumn(COLUMN_VIDEO_NAME, " TEXT ");
		tableInfo.addColumn(COLUMN_VIDEO_THUMBNAIL_URL, " TEXT ");
		tableInfo.addColumn(COLUMN_VIDEO_VIEW_TYPE, " INTEGER DEFAULT -1");
		tableInfo.addColumn(COLUMN_VIDEO_THREE_D_TYPE, " INTEGER DEFAULT -1");
		addTableProperty(tableInfo);
	}

	@Override
	public int getDatabaseVersion() {
		return DATABASE_VERSION;
	}

	@Override
	public String getDatabaseName() {
		return DATABASE_NAME;
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
	}
}
