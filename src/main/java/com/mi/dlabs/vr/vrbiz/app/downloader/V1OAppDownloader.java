/*
 * Sends app-management commands (status query, download, pause, resume, delete, install,
 * uninstall, launch) to a remote device and reports each outcome to the inherited listener. Each
 * command is built by CommonVideoOperations and sent once through
 * IronmanChannelQuery.queryDataForSingleCommand, with a one-second timeout and 30 as the next
 * argument. The callbacks report result codes in a shared pattern: 1 when the network check fails,
 * 2 when the raw reply is missing or unsuccessful, otherwise 0 or the device's own code. The
 * instance also listens on the default EventBus for install events from construction until clear()
 * is called.
 */
package com.mi.dlabs.vr.vrbiz.app.downloader;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelUpStreamValue;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRCommandList;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRDownloadAppValue;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRGetAppStatusValue;
import com.mi.dlabs.vr.commonbiz.appmanager.CommonVideoOperations;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;
import com.mi.dlabs.vr.vrbiz.app.MyAppItem;
import com.mi.dlabs.vr.vrbiz.constant.Timeouts;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery;
import com.mi.dlabs.vr.vrbiz.event.AppPackageInstalledEvent;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;

import java.util.ArrayList;

/**
 * V1O版本机器的下载器
 */
@SuppressWarnings("unused")
public class V1OAppDownloader extends LocalAppDownloader {


	/**
	 * Registers on the default EventBus so install events reach onEventBackgroundThread; clear()
	 * must be called to unregister it.
	 */
	public V1OAppDownloader(LocalAppDownloaderListener listener) {

		super(listener);
		// EventBus throws if a subscriber is registered twice, so the check guards against that.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

	}

	@Override
	public void clear() {
		super.clear();

		// Checked first because unregistering a subscriber that is not registered only logs a
		// warning rather than doing anything useful.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * Queries one app's download state on the device and copies it into myAppItem. The listener
	 * gets 0 with the updated item, 1 on network failure, or 2 with null when either the raw reply
	 * or the parsed value is unsuccessful.
	 */
	@Override
	public void updateAppStatus(final String deviceId, final MyAppItem myAppItem) {
		final String json = CommonVideoOperations.appStatusCommand(myAppItem.mPackageName, myAppItem.mVersionCode);

		// An empty command string leaves command null, which Gson serializes as the JSON literal
		// null.
		VRCommandList command = TextUtils.isEmpty(json) ? null : CommonVideoOperations.buildCommandList(json, true);
		final String content = new GsonBuilder().disableHtmlEscaping().create().toJson(command);

		final String action = CommonVideoOperations.appStatusCommand(myAppItem.mPackageName, myAppItem.mVersionCode);

		IronmanChannelQuery.queryDataForSingleCommand(deviceId,
			content,
			action,
			action,
			Timeouts.ONE_SECOND_MILLIS,
			30,
			VRGetAppStatusValue.class,
			(networkOk, rawValue, queryValue) ->
			{
				final VRGetAppStatusValue knownValue = (VRGetAppStatusValue) queryValue;
				if (!networkOk) {
					if (mListener != null) {
						mListener.onUpdateAppStatus(1, null);
					}
				} else if (rawValue != null && rawValue.isSuccess() && knownValue != null && knownValue.isSuccess()) {
					final VRGetAppStatusValue.VRGetAppStatusValueItem data = knownValue.data;

					myAppItem.updateFieldSafe("mDownloadId", data.downloadId);
					myAppItem.updateFieldSafe("mAppStatus", data.status);
					// Statuses 5 or 7 set LOADING and 6 or 8 set LOAD_PENDING; any other status
					// leaves mStatus unchanged, although mAppStatus still records it.
					if (data.status == 5 ||
						data.status == 7) {
						myAppItem.updateFieldSafe("mStatus", MyAppItem.STATUS.LOADING);
					} else if (data.status == 6 ||
									   data.status == 8) {
						myAppItem.updateFieldSafe("mStatus", MyAppItem.STATUS.LOAD_PENDING);
					}
					// Percent is downloaded over total times 100, so 25 of 200 gives 12.5. A total
					// of 0 or less gives 0, which avoids dividing by zero.
					myAppItem.updateFieldSafe("mLoadedPercent", data.totalSize > 0 ? ((float) data.downloadedSize / (float) data.totalSize) * 100 : 0);
					if (mListener != null) {
						mListener.onUpdateAppStatus(0, myAppItem);
					}
				} else if ((mListener != null)) {
					mListener.onUpdateAppStatus(2, null);
				}
			});
	}

	/**
	 * Returns a cold Observable: the command is sent only on subscription, and the Observable
	 * emits the device's download id once and then completes, or fails with an error.
	 */
	@Override
	public Observable<Long> downloadPackage(final String deviceId, final MyAppItem myAppItem, final long mCallerTaskId) {

		return Observable.create(emitter ->
		{

			// A null item fails the stream before any command is sent, and the listener is not
			// told.
			if (myAppItem == null) {
				emitter.onError(new Exception("App item is empty"));
				return;
			}

			final String appId = String.valueOf(myAppItem.mAppId);
			// Type 3 is used when the item carries an upgrade item, otherwise type 2; the value
			// goes into the command as a string.
			final int downloadType = myAppItem.mUpgradeItem != null ? 3 : 2;
			final String json = CommonVideoOperations.downloadAppCommand(appId,
				String.valueOf(downloadType),
				String.valueOf(mCallerTaskId));

			VRCommandList command = TextUtils.isEmpty(json) ? null : CommonVideoOperations.buildCommandList(json, true);
			final String content = new GsonBuilder().disableHtmlEscaping().create().toJson(command);

			final String action = CommonVideoOperations.downloadAppCommand(appId,
				String.valueOf(downloadType),
				String.valueOf(mCallerTaskId));
			IronmanChannelQuery.queryDataForSingleCommand(deviceId,
				content,
				action,
				action,
				Timeouts.ONE_SECOND_MILLIS,
				30, VRDownloadAppValue.class,
				(networkOk, rawValue, queryValue) ->
				{
					final VRDownloadAppValue knownValue = (VRDownloadAppValue) queryValue;

					// In every failure branch the listener is notified before onError, so
					// listeners see the outcome even if the subscriber ignores errors.
					if (!networkOk) {
						if (mListener != null) {
							mListener.onDownloadPackage(1, null);
						}
						emitter.onError(new Exception("Device is Offline"));
					} else if (rawValue != null && rawValue.isSuccess() && knownValue != null) {
						if (knownValue.isSuccess()) {
							final VRDownloadAppValue.VRDownloadAppValueItem vrDownloadAppValueItem = knownValue.data;

							// A reply whose package name differs from the item's is treated as
							// failure: only the emitter errors, and the listener is not called. A
							// null packageName in the reply would throw here.
							if (vrDownloadAppValueItem != null && vrDownloadAppValueItem.packageName.equals(myAppItem.mPackageName)) {
								// The item is reset to PENDING at 0 percent, with the
								// device-assigned id, size and URL, before the listener and
								// subscriber see it.
								myAppItem.updateFieldSafe("mStatus", MyAppItem.STATUS.PENDING);
								myAppItem.updateFieldSafe("mDownloadId", vrDownloadAppValueItem.downloadId);
								myAppItem.updateFieldSafe("mFileSize", vrDownloadAppValueItem.totalSize);
								myAppItem.updateFieldSafe("mRemoteUrl", vrDownloadAppValueItem.thumbnailUrl);
								myAppItem.updateFieldSafe("mLoadedPercent", 0);
								if (mListener != null) {
									mListener.onDownloadPackage(0, myAppItem);
								}

								emitter.onNext(vrDownloadAppValueItem.downloadId);
								emitter.onComplete();
							} else {
								emitter.onError(new Exception("do Command Failed"));
							}


						} else {
							// When the device rejects the command, the listener gets the device's
							// own code together with the item.
							if (mListener != null) {
								mListener.onDownloadPackage(knownValue.code, myAppItem);
							}
							emitter.onError(new Exception("do Command Failed"));
						}
					} else {
						if (mListener != null) {
							mListener.onDownloadPackage(2, null);
						}
						emitter.onError(new Exception("Send Command Failed"));
					}
				});
		});
	}

	/**
	 * Pauses one download identified by item.mDownloadId. Unlike the other commands, every
	 * listener call here passes the item, even on failure.
	 */
	@Override
	public void pausePackageDownload(String deviceID, final MyAppItem item) {
		// The id is sent as a one-element list of strings, matching the list-based pause, resume
		// and delete builders.
		ArrayList<String> downloadId = new ArrayList<>();
		downloadId.add(String.valueOf(item.mDownloadId));

		final String json = CommonVideoOperations.pauseDownloadJson(downloadId, true);
		final String action = CommonVideoOperations.pauseDownloadCommand(downloadId);
		IronmanChannelQuery.queryDataForSingleCommand(deviceID,
			json,
			action,
			action,
			Timeouts.ONE_SECOND_MILLIS,
			30,
			VRChannelUpStreamValue.class,
			(networkOk, rawValue, knownValue) ->
			{
				// For success, the device's code is passed through unchanged; no separate 0 is
				// reported.
				if (!networkOk) {
					if (mListener != null) {
						mListener.onPausePackageDownload(1, item);
					}
				} else if (rawValue != null && rawValue.isSuccess() && knownValue != null) {
					if (mListener != null) {
						mListener.onPausePackageDownload(knownValue.code, item);
					}
				} else if (mListener != null) {
					mListener.onPausePackageDownload(2, item);
				}
			});
	}

	/**
	 * Resumes one download by item.mDownloadId. On failure the listener gets 1 or 2 with null,
	 * otherwise the device code with the item.
	 */
	@Override
	public void resumePackageDownload(String deviceID, final MyAppItem item) {
		ArrayList<String> downloadId = new ArrayList<>();
		downloadId.add(String.valueOf(item.mDownloadId));

		final String json = CommonVideoOperations.resumeDownloadJson(downloadId, true);
		final String action = CommonVideoOperations.resumeDownloadCommand(downloadId);
		IronmanChannelQuery.queryDataForSingleCommand(deviceID,
			json,
			action,
			action,
			Timeouts.ONE_SECOND_MILLIS,
			30,
			VRChannelUpStreamValue.class,
			(networkOk, rawValue, knownValue) ->
			{
				if (!networkOk) {
					if (mListener != null) {
						mListener.onResumePackageDownload(1, null);
					}
				} else if (rawValue != null && rawValue.isSuccess() && knownValue != null) {
					if (mListener != null) {
						mListener.onResumePackageDownload(knownValue.code, item);
					}
				} else if (mListener != null) {
					mListener.onResumePackageDownload(2, null);
				}
			});
	}

	/**
	 * Sends the same delete command as deleteDownloadRequestById, for this item's download id
	 * only.
	 */
	@Override
	public void cancelPackageInstall(String deviceID, final MyAppItem item) {
		ArrayList<String> downloadId = new ArrayList<>();
		downloadId.add(String.valueOf(item.mDownloadId));

		final String json = CommonVideoOperations.deleteDownloadJson(downloadId, true, true);
		final String action = CommonVideoOperations.deleteDownloadCommand(downloadId, true);
		IronmanChannelQuery.queryDataForSingleCommand(deviceID,
			json,
			action,
			action,
			Timeouts.ONE_SECOND_MILLIS,
			30,
			VRChannelUpStreamValue.class,
			(networkOk, rawValue, knownValue) ->
			{
				if (!networkOk) {
					if (mListener != null) {
						mListener.onCancelPackageInstall(1, null);
					}
				} else if (rawValue != null && rawValue.isSuccess() && knownValue != null) {
					if (mListener != null) {
						mListener.onCancelPackageInstall(knownValue.code, item);
					}
				} else if (mListener != null) {
					mListener.onCancelPackageInstall(2, null);
				}
			});
	}

	/**
	 * Uninstalls by package name. The listener gets 1 or 2 with null, or the device code with the
	 * item.
	 */
	@Override
	public void uninstallPackage(String deviceID, final MyAppItem item) {
		final String json = CommonVideoOperations.uninstallCommand(item.mPackageName);
		VRCommandList command = TextUtils.isEmpty(json) ? null : CommonVideoOperations.buildCommandList(json, true);
		final String content = new GsonBuilder().disableHtmlEscaping().create().toJson(command);

		final String action = CommonVideoOperations.uninstallCommand(item.mPackageName);
		IronmanChannelQuery.queryDataForSingleCommand(deviceID,
			content,
			action,
			action,
			Timeouts.ONE_SECOND_MILLIS,
			30,
			VRChannelUpStreamValue.class,
			(networkOk, rawValue, knownValue) ->
			{
				if (!networkOk) {
					if (mListener != null) {
						mListener.onUninstallPackage(1, null);
					}
				} else if (rawValue != null && rawValue.isSuccess() && knownValue != null) {
					if (mListener != null) {
						mListener.onUninstallPackage(knownValue.code, item);
					}
				} else if (mListener != null) {
					mListener.onUninstallPackage(2, null);
				}
			});
	}

	/**
	 * Installs packageName at versionCode on the device. Every listener call passes packageName,
	 * including on failure.
	 */
	@Override
	public void installPackage(String deviceId, final String packageName, String versionCode) {
		final String json = CommonVideoOperations.installCommand(packageName, versionCode);
		VRCommandList command = TextUtils.isEmpty(json) ? null : CommonVideoOperations.buildCommandList(json, true);
		final String content = new GsonBuilder().disableHtmlEscaping().create().toJson(command);

		final String action = CommonVideoOperations.installCommand(packageName, versionCode);
		IronmanChannelQuery.queryDataForSingleCommand(deviceId,
			content,
			action,
			action,
			Timeouts.ONE_SECOND_MILLIS,
			30,
			VRChannelUpStreamValue.class,
			(networkOk, rawValue, knownValue) ->
			{
				if (!networkOk) {
					if (mListener != null) {
						mListener.onInstallPackage(1, packageName);
					}
				} else if (rawValue != null && rawValue.isSuccess() && knownValue != null) {
					if (mListener != null) {
						mListener.onInstallPackage(knownValue.code, packageName);
					}
				} else if (mListener != null) {
					mListener.onInstallPackage(2, packageName);
				}
			});
	}

	/**
	 * Deletes several downloads in one command; each Long id is converted to its decimal string.
	 */
	@Override
	public void deleteDownloadRequestById(String deviceID, final ArrayList<Long> downloadId) {
		// An empty input list still sends a command with no ids, and a null element becomes the
		// string "null".
		ArrayList<String> queryIds = new ArrayList<>();
		for (Long id : downloadId) {
			queryIds.add(String.valueOf(id));
		}

		final String json = CommonVideoOperations.deleteDownloadJson(queryIds, true, true);
		final String action = CommonVideoOperations.deleteDownloadCommand(queryIds, true);
		IronmanChannelQuery.queryDataForSingleCommand(deviceID,
			json,
			action,
			action,
			Timeouts.ONE_SECOND_MILLIS,
			30,
			VRChannelUpStreamValue.class,
			(networkOk, rawValue, knownValue) ->
			{
				if (!networkOk) {
					if (mListener != null) {
						mListener.onDeleteDownloadRequestById(1, null);
					}
				} else if (rawValue != null && rawValue.isSuccess() && knownValue != null) {
					if (mListener != null) {
						mListener.onDeleteDownloadRequestById(knownValue.code, downloadId);
					}
				} else if (mListener != null) {
					mListener.onDeleteDownloadRequestById(2, null);
				}
			});
	}


	/**
	 * Launches an app. A reply the device marks successful is reported as 0 with packageName; a
	 * rejection passes the device's code instead.
	 */
	@Override
	public void startApp(final String deviceID, final String packageName) {
		final String json = CommonVideoOperations.launchAppCommand(packageName);
		VRCommandList command = TextUtils.isEmpty(json) ? null : CommonVideoOperations.buildCommandList(json, true);
		final String content = new GsonBuilder().disableHtmlEscaping().create().toJson(command);

		final String action = CommonVideoOperations.launchAppCommand(packageName);
		IronmanChannelQuery.queryDataForSingleCommand(deviceID,
			content,
			action,
			action,
			Timeouts.ONE_SECOND_MILLIS,
			30,
			VRChannelUpStreamValue.class,
			(networkOk, rawValue, knownValue) ->
			{
				if (!networkOk) {
					if (mListener != null) {
						mListener.onStartApp(1, null);
					}
				} else if (rawValue != null && rawValue.isSuccess() && knownValue != null) {
					// The mListener check is inside this condition, so with a null listener the
					// else branch repeats the check and does nothing.
					if (knownValue.isSuccess() && mListener != null) {
						mListener.onStartApp(0, packageName);
					} else if (mListener != null) {
						mListener.onStartApp(knownValue.code, packageName);
					}
				} else if (mListener != null) {
					mListener.onStartApp(2, null);
				}
			});
	}


	/**
	 * EventBus delivers this on a background thread because of the method name, and off the
	 * posting thread when the post comes from the main thread. Failed installs go to
	 * onSilentInstallFailed; status 3 goes to onAppPackageInstalled; any other status is ignored.
	 */
	public void onEventBackgroundThread(final AppPackageInstalledEvent event) {

		final int errorCode = event.installationStatus;
		// The failure test runs first, so a status that counts as failed is never reported as
		// installed, even if it equals 3.
		if (DownloadRequest.isPackageInstallFailed(errorCode)) {
			if (mListener != null) {
				mListener.onSilentInstallFailed(event.packageName, event.downloadType, errorCode);
			}
		} else if (errorCode == 3) {
			if (mListener != null) {
				mListener.onAppPackageInstalled(event.packageName, event.versionCode);
			}
		}
	}

}
