/*
 * Loads local videos from the MediaStore on a background task, groups them into MediaFolder
 * objects, and reports loads and deletions through the default EventBus. loadVideos submits
 * LoadVideosTask, which posts a LocalMediaLoaderEvent of type 0 before querying and of type 1 with
 * the folders and a flattened item list afterwards. findVideoByPath is a synchronous lookup of a
 * single row. The two delete methods remove media-store rows and files, posting one
 * DeleteLocalVideoItemEvent per item.
 */
package com.mi.dlabs.vr.commonbiz.localmedia;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.base.task.BackgroundTask;
import com.mi.dlabs.component.log.Logger;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocalMediaLoader {
	private static final String TAG = LocalMediaLoader.class.getSimpleName();

	/**
	 * Built by this class with a one-element list, so n deleted items mean n separate posts.
	 */
	public static class DeleteLocalVideoItemEvent {
		private List<LocalMediaItem> items;

		public DeleteLocalVideoItemEvent(List<LocalMediaItem> items) {
			this.items = items;
		}

		public final List<LocalMediaItem> getItems() {
			return this.items;
		}
	}

	/**
	 * Deletes media-store rows matched by exact path. Null items are skipped, and CommonUtils.deletePathRecursively and the
	 * event run only when the delete removed at least one row.
	 */
	public final void deleteVideos(List<LocalMediaItem> paramList) {
		if ((paramList == null) || (paramList.isEmpty())) {
			return;
		}
		Iterator<LocalMediaItem> localIterator = paramList.iterator();
		while (true) {
			if (!localIterator.hasNext()) {
				break;
			}
			LocalMediaItem localMediaItem = localIterator.next();
			if (localMediaItem == null) {
				continue;
			}
			ContentResolver localContentResolver = AppContextHolder.getContext().getContentResolver();
			int i = localContentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data = ?",
					new String[]{localMediaItem.localPath});
			if (i > 0) {
				CommonUtils.deletePathRecursively(localMediaItem.localPath);
				ArrayList<LocalMediaItem> localArrayList = new ArrayList<LocalMediaItem>();
				localArrayList.add(localMediaItem);
				EventBus.getDefault().post(new DeleteLocalVideoItemEvent(localArrayList));
			}
		}
	}

	/**
	 * Like deleteVideos, but CommonUtils.deletePathRecursively and the event run for every item whether or not a row was
	 * removed.
	 */
	public final void forceDeleteVideos(List<LocalMediaItem> paramList) {
		if ((paramList == null) || (paramList.isEmpty())) {
			return;
		}
		Iterator<LocalMediaItem> localIterator = paramList.iterator();
		while (true) {
			if (!localIterator.hasNext())
				break;
			// A null element is not skipped here; reading localPath from it throws and ends the
			// loop for the remaining items.
			LocalMediaItem localMediaItem = localIterator.next();
			ContentResolver localContentResolver = AppContextHolder.getContext().getContentResolver();
			localContentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data = ?",
					new String[]{localMediaItem.localPath});
			CommonUtils.deletePathRecursively(localMediaItem.localPath);
			ArrayList<LocalMediaItem> localArrayList = new ArrayList<LocalMediaItem>();
			localArrayList.add(localMediaItem);
			EventBus.getDefault().post(new DeleteLocalVideoItemEvent(localArrayList));
		}
	}

	/**
	 * Returns at once; results arrive only as LocalMediaLoaderEvent posts from the submitted task.
	 */
	public final void loadVideos() {
		AppContextHolder.getTaskRunner().submit(new LoadVideosTask
				(AppContextHolder.getContext().getContentResolver()));
	}

	/**
	 * Returns the first row, in bucket then title order, whose _data contains the argument, or
	 * null for an empty argument, no match or a query error.
	 */
	public static LocalMediaItem findVideoByPath(String paramString) {
		Object localMediaItem = null;
		if (!TextUtils.isEmpty(paramString)) {
			String[] projection = new String[]{"_id", "_data", "mime_type",
					"_size", "duration", "date_modified"};

			Cursor cursor = null;

			String selection = "_data like ?";
			// Wrapping in % makes this a substring match; any % or _ inside the argument also acts
			// as a LIKE wildcard.
			String[] selectionArgs = new String[]{"%" + paramString + "%"};

			try {
				cursor = AppContextHolder.getContext().getContentResolver().query
						(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs,
								"bucket_display_name ASC, title ASC");
				if ((cursor != null) && (cursor.moveToFirst())) {
					localMediaItem = new LocalMediaItem();
					try {
						// If reading the id fails, mediaId keeps its default and the row is still
						// used.
						long l = cursor.getLong(0);
						((LocalMediaItem) localMediaItem).mediaId = l;
					} catch (Exception localException1) {
					}
					String str1 = cursor.getString(1);
					((LocalMediaItem) localMediaItem).localPath = str1;
					// The title is the file name without its extension: for /sdcard/a.b/clip.mp4,
					// k=16 and m=11 give clip; for /sdcard/a.b/clip, k=9 is not after m=11, so k
					// becomes the length and the title is still clip.
					int k = str1.lastIndexOf(".");
					int m = str1.lastIndexOf("/");
					if (k <= m) {
						k = str1.length();
					}
					((LocalMediaItem) localMediaItem).title = str1.substring(m + 1, k);
					cursor.getString(2);
					((LocalMediaItem) localMediaItem).size = cursor.getLong(3);
					// Negative durations from the store are clamped to 0.
					int n = cursor.getInt(4);
					if (n < 0) {
						n = 0;
					}
					((LocalMediaItem) localMediaItem).duration = n;
					((LocalMediaItem) localMediaItem).lastModified = cursor.getLong(5);
				}
				// Returning inside try still runs finally, so the cursor is closed; with no row
				// the result is null.
				return (LocalMediaItem) localMediaItem;
			} catch (Exception localException2) {
				Logger.logException(localException2);
				localMediaItem = null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return (LocalMediaItem) localMediaItem;
	}

	public static class LocalMediaLoaderEvent {
		private ArrayList<LocalMediaItem> items;
		private ArrayList<MediaFolder> folders;
		private int type;

		public LocalMediaLoaderEvent(int type, ArrayList<MediaFolder> folders, ArrayList<LocalMediaItem> items) {
			this.type = type;
			this.folders = folders;
			this.items = items;
		}

		public final ArrayList<LocalMediaItem> getItems() {
			return this.items;
		}

		public final ArrayList<MediaFolder> getFolders() {
			return this.folders;
		}

		public final int getType() {
			return this.type;
		}
	}

	/**
	 * folders is only added to and never cleared, so a second run of the same instance appends to
	 * the first run's folders.
	 */
	final class LoadVideosTask extends BackgroundTask {
		private ArrayList<MediaFolder> folders = null;
		private ContentResolver resolver = null;

		public LoadVideosTask(ContentResolver resolver) {
			this.resolver = null;
			this.folders = new ArrayList<MediaFolder>();
			this.resolver = resolver;
		}

		@Override
		public final void doInBackground(Object paramObject) {
			String lastDirPath = null;
			String str1 = null;
			MediaFolder localMediaFolder1 = null;
			// Camera folders are appended after all other folders
			ArrayList<MediaFolder> cameraFolders = new ArrayList<MediaFolder>();

			// Type 0 marks the start of a load and carries no folders or items.
			EventBus.getDefault().post(new LocalMediaLoaderEvent(0, null, null));
			String[] projection = new String[]{"_id", "_data", "title", "mime_type",
					"_display_name", "_size", "duration", "date_modified",
					"bucket_id", "bucket_display_name"};

			ArrayList<LocalMediaItem> localArrayList = new ArrayList<LocalMediaItem>();
			Cursor cursor = null;

			try {
				// Only videos over 3145728 bytes (3 MiB) are returned, ordered so that rows of one
				// bucket arrive together, which the folder grouping below relies on.
				cursor = resolver.query(MediaStore.Video.Media
						.EXTERNAL_CONTENT_URI, projection, "_size > 3145728", null,
						"bucket_display_name ASC, title ASC");

				if (cursor != null) {
					while (cursor.moveToNext()) {
						LocalMediaItem localMediaItem = new LocalMediaItem();
						try {
							long l = cursor.getLong(0);
							localMediaItem.mediaId = l;
						} catch (Exception localException) {
						}
						String str2 = cursor.getString(1);
						localMediaItem.localPath = str2;
						// Rows for which CommonUtils.isExistingFile returns false are dropped before any folder
						// bookkeeping, so they don't update lastDirPath or str1.
						if (!CommonUtils.isExistingFile(str2)) {
							continue;
						}
						String str3;
						// str3 is the parent directory, or "" when the path has no separator.
						if (str2.lastIndexOf(File.separator) != -1) {
							str3 = str2.substring(0, str2.lastIndexOf(File.separator));
						} else {
							str3 = "";
						}

						int k = str2.lastIndexOf(".");
						int m = str2.lastIndexOf("/");

						if (k <= m) {
							k = str2.length();
						}
						localMediaItem.title = str2.substring(m + 1, k);

						cursor.getString(3);
						localMediaItem.size = cursor.getLong(5);

						int n = cursor.getInt(6);
						if (n < 0) {
							n = 0;
						}
						localMediaItem.duration = n;
						localMediaItem.lastModified = cursor.getLong(7);

						cursor.getString(8);
						String str6 = cursor.getString(9);
						localMediaItem.folderName = str6;
						// Marks rows whose directory starts with the prefix from CommonUtils.getCameraDirPath() or
						// CommonUtils.getSecondaryCameraDirPath().
						boolean bool = str3.startsWith(CommonUtils.getCameraDirPath()) || str3.startsWith(CommonUtils.getSecondaryCameraDirPath());
						// A new folder starts whenever the bucket name or the directory changes
						if ((TextUtils.isEmpty(str1)) || (TextUtils.isEmpty(str6)) ||
								(!str1.equals(str6)) || (!lastDirPath.equals(str3))) {
							// Example: rows /m/A/x and /m/B/y with the same bucket name land in
							// two folders because their directories differ. A null or empty bucket
							// name also starts a new folder. On the first row str1 is empty, so
							// the check stops before lastDirPath, which is still null, is
							// compared.
							localMediaFolder1 = new MediaFolder();
							if (bool) {
								// Marked folders show the mycamera string in
								// MediaFolder.getDisplayName.
								localMediaFolder1.markAsMyCamera();
								cameraFolders.add(localMediaFolder1);
							} else {
								this.folders.add(localMediaFolder1);
							}
						}
						if (localMediaFolder1 != null) {
							localMediaFolder1.addFile(localMediaItem);
						}
						lastDirPath = str3;
						str1 = str6;
					}
					cursor.close();
					// Camera folders are placed after the others; then each folder is sorted by
					// episode number and flattened into the item list in folder order.
					this.folders.addAll(cameraFolders);
					for (int j = 0; j < this.folders.size(); j++) {
						this.folders.get(j).sortFiles();
						localArrayList.addAll(this.folders.get(j).getFiles());
					}
				}
			} catch (Exception localException2) {
				// An exception inside the row loop leaves the item list empty while this.folders
				// keeps the folders built so far, and both are still posted below.
				Logger.logException(localException2);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// Type 1 carries the folders and flattened items and is posted even when the query
			// failed or returned no cursor.
			EventBus.getDefault().post(new LocalMediaLoaderEvent(1, this.folders,
					localArrayList));
		}
	}

}
