/*
 * Holds one group of LocalMediaItem objects in insertion order, with camera and download flags
 * that change getDisplayName. Identity for equals and hashCode is the parent directory of the
 * first file. Two non-empty folders whose first files share a directory are therefore equal
 * whatever else they hold.
 */
package com.mi.dlabs.vr.commonbiz.localmedia;

import android.content.Context;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.vr.thor.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MediaFolder implements Serializable {
	private final ArrayList<LocalMediaItem> files = new ArrayList();
	/** 是否是我的相机目录 */
	  private boolean myCameraFlag = false;
	  /** 下载目录 */
	  private boolean downloadFolderFlag = false;

	  public final void markAsMyCamera() {
		  this.myCameraFlag = true;
	  }

	  public final void markAsDownloadFolder() { this.downloadFolderFlag = true; }

	  public final boolean isDownloadFolder() { return this.downloadFolderFlag; }

	  public final int getFileCount() {
		  return this.files.size();
	  }

	  public final boolean hasNoFiles() {
		  return this.files.isEmpty();
	  }

	  /**
	   * Ignores null and any item already present according to LocalMediaItem.equals, so adding an
	   * item again does not duplicate it.
	   */
	  public final void addFile(LocalMediaItem file) {
		  if ((file != null) && (!this.files.contains(file)))
			  this.files.add(file);
	  }

	  /**
	   * Items without an episode number count as 0 and sort ahead of numbered ones;
	   * Collections.sort is stable, so tied items keep their insertion order.
	   */
	  public final void sortFiles() {
		  Collections.sort(this.files, new EpisodeComparator(this));
	  }

	  /**
	   * Throws IndexOutOfBoundsException for an index outside 0 to getFileCount()-1.
	   */
	  public final LocalMediaItem getFile(int paramInt) {
		  return files.get(paramInt);
	  }

	  /**
	   * Name priority is the camera label, then a CommonUtils.isInStorageDir match, then the download label, then the
	   * first file's bucket name. An empty folder gives "".
	   */
	  public final String getDisplayName(Context context) {
		  String folderName = "";

		  if (this.files.size() > 0) {
			  LocalMediaItem localMediaItem = (LocalMediaItem)this.files.get(0);
			  if (localMediaItem != null) {
				  if (myCameraFlag) {
					  folderName = context.getResources().getString(R.string.mycamera);
				  }
				  else if (CommonUtils.isInStorageDir(localMediaItem.localPath)) {
					  folderName = AppContextHolder.getContext().getString(R.string.default_root_folder_name);
				  }
				  else if(downloadFolderFlag) {
					  folderName = context.getResources().getString(R.string.download_folder_name);
				  }
				  else {
					  folderName = localMediaItem.folderName;
				  }
			  }
		  }
		  return folderName;
	  }

	  public final List<LocalMediaItem> getFiles() {
		  return this.files;
	  }

	  public final long getTotalSize() {
		  long totalSize = 0L;
		  for (int i = 0; i < this.files.size(); i++) {
			  totalSize += this.files.get(i).size;
		  }
		  return totalSize;
	  }

	  /**
	   * Returns the text before the last '/' of the first file's path, for example /sdcard/Movies
	   * for /sdcard/Movies/a.mp4; a path with no '/' makes substring receive -1 and throw.
	   */
	  private String getFolderPath() {
		  String str = "";
		  if (this.files.size() > 0) {
			  str = getFile(0).localPath.substring(0, getFile(0).localPath.lastIndexOf("/"));
		  }
		  return str;
	  }

	  @Override
	  public final boolean equals(Object paramObject) {
		  // A folder equals itself; otherwise two empty folders, or one empty and one non-empty,
		  // are unequal, and the flags are never compared.
		  boolean res = true;
		  if (this != paramObject) {
			  if ((paramObject != null) && (getClass() == paramObject.getClass())) {
				  MediaFolder mediaFolder = (MediaFolder) paramObject;
				  if (mediaFolder.files.size() > 0 && this.files.size() > 0) {
					  if (!mediaFolder.getFolderPath().equals(getFolderPath())) {
						  res = false;
					  }
					  return res;
				  }

				  res = false;
			  }

			  res = false;
		  }

		  return res;
	  }

	  @Override
	  public final int hashCode() {
		  // Path hash times 31; the camera mark is not counted, matching equals. An empty folder hashes to
		  // 31, since an empty list hashes to 1.
		  int i = this.files.hashCode();
		  if (this.files.size() > 0) {
			  i = getFolderPath().hashCode();
		  }

		  return i * 31;
	  }
}
