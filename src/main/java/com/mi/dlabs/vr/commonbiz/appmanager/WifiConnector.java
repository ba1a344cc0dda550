package com.mi.dlabs.vr.commonbiz.appmanager;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.mi.dlabs.component.log.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A service used to help a client to connect to WiFi.
 */
public final class WifiConnector {
	/** The wifi manager service. */
	private WifiManager wifiManager = null;

	/**
	 * Interruption is swallowed and the thread's interrupt flag is not restored, so a wait may end
	 * early while callers keep looping.
	 */
	private static void sleepMillis(int waitTimeInMillis) {
		try {
			Thread.sleep(waitTimeInMillis);
		} catch (InterruptedException e) {
			// Ignore
		}
	}

	/**
	 * Initialize wifiModule with context.
	 *
	 * @param context
	 *            Context in which this module will be run.
	 * @return The wifiModule instance.
	 */
	public final WifiConnector initialize(Context context) {
		// Must run before any other instance method, since they all use wifiManager without a null
		// check. Calling it again keeps the first manager and ignores the new context.
		Logger.info("VRWiFiManager " + "Initializing wifiModule");

		if (wifiManager == null) {
			wifiManager = context.getSystemService(WifiManager.class);

			if (wifiManager == null) {
				Logger.info("VRWiFiManager " +
						"Could not connect to Wifi service");
				// Fails hard rather than leaving wifiManager null for later calls.
				throw new RuntimeException("WIFI Service not available");
			}
		}

		return this;
	}

	/**
	 * Enable WiFi and wait until done.
	 */
	public final boolean enableWifi() {
		if (wifiManager.isWifiEnabled()) {
			// Already enabled
			Logger.info("VRWiFiManager " + "Wifi already enabled");
			return true;
		} else {
			Logger.info("VRWiFiManager " + "Enabling Wifi");
		}

		// Holds the last state read, so the catch block can still report it.
		final AtomicBoolean isEnabled = new AtomicBoolean(false);

		try {
			// Deadline of about 10 seconds. With a 1 second pause per pass, this allows roughly
			// ten enable requests. The body always runs at least once.
			final long expTime = System.currentTimeMillis() + 10000;

			synchronized (isEnabled) {
				do {
					wifiManager.setWifiEnabled(true);
					sleepMillis(1000);

					// The state is only logged. Success is decided by isWifiEnabled below.
					int wifiState = wifiManager.getWifiState();
					String wifiStateStr;
					switch (wifiState) {
					case WifiManager.WIFI_STATE_ENABLING: {
						wifiStateStr = "WIFI_STATE_ENABLING";
						break;
					}
					case WifiManager.WIFI_STATE_ENABLED: {
						wifiStateStr = "WIFI_STATE_ENABLED";
						break;
					}
					case WifiManager.WIFI_STATE_DISABLING: {
						wifiStateStr = "WIFI_STATE_DISABLING";
						break;
					}
					case WifiManager.WIFI_STATE_DISABLED: {
						wifiStateStr = "WIFI_STATE_DISABLED";
						break;
					}
					case WifiManager.WIFI_STATE_UNKNOWN: {
						wifiStateStr = "WIFI_STATE_UNKNOWN";
						break;
					}
					default: {
						wifiStateStr = "WIFI_STATE_????";
					}
					}

					Logger.info("VRWiFiManager " + "Wifi State: " +
							wifiStateStr);

					isEnabled.set(wifiManager.isWifiEnabled());
					if (isEnabled.get()) {
						return true;
					}
				} while (!isEnabled.get() &&
						expTime > System.currentTimeMillis());

				return false;
			}
		} catch (Exception e) {
			// Let's just check in case something did happen
			Logger.info("VRWiFiManager " + "Enabling Wifi interrupted");
			// Returns the state seen before the failure, or false if none was read.
			return isEnabled.get();
		}
	}

	/**
	 * Disable Wifi.
	 */
	public final boolean disableWifi() {
		Logger.info("VRWiFiManager " + "Disabling Wifi");
		return wifiManager.setWifiEnabled(false);
	}

	/**
	 * Retry to connect to the Internet for connectionRetryCount.
	 *
	 * @param connectionRetryCount Amount of times to retry.
	 * @return True if connected.
	 */
	public final boolean connectWithRetries(int connectionRetryCount) {
		// Counts checks, not waits. A count of 0 or 1 makes one check; 3 makes up to three checks
		// with 10 second waits between them.
		int i = 1;
		boolean isConnected = isInternetReachable();

		while (isConnected == false && i < connectionRetryCount) {
			Logger.info("VRWiFiManager " + "Attempting to connect " +
					"attempt" + i);
			// Wait before the next attempt
			sleepMillis(10000);

			isConnected = isInternetReachable();
			i++;
		}

		return isConnected;
	}

	/**
	 * Checks for internet connection.
	 *
	 * @return True if connected.
	 */
	private boolean isInternetReachable() {
		Logger.info("VRWiFiManager " +
				"Call is ConnectedToInternet");

		// The result of enableWifi is ignored, and the request is tried either way.
		if (!wifiManager.isWifiEnabled()) {
			enableWifi();
		}

		boolean isReachable = false;
		HttpURLConnection urlc = null;

		try {
			Logger.info("VRWiFiManager " +
					"isConnectedToInternet");

			URL url = new URL("http://vendor.example/");
			urlc = (HttpURLConnection) url.openConnection();
			// Only the connect phase is limited to 3 seconds.
			urlc.setConnectTimeout(3000);
			urlc.connect();
			int responseCode = urlc.getResponseCode();

			// Redirect responses also count as reachable.
			if (responseCode == 200 || responseCode == 301 ||
					responseCode == 302) {
				isReachable = true;
			}

			Logger.info("VRWiFiManager " +
					"urlc response code is " + urlc.getResponseCode());
		} catch (SocketTimeoutException exception) {
			// Every failure is logged and reported as unreachable, never thrown.
			Logger.warn("VRWiFiManager " +
					"Connection timed out");
		} catch (IOException exception) {
			Logger.error("VRWiFiManager " +
					"Error connecting to vendor.example", exception);
		} catch (Exception exception) {
			Logger.error("VRWiFiManager " +
					"Unhandled exception while attempting to connect",
					exception);
		} finally {
			if (urlc != null) {
				urlc.disconnect();
			}
		}

		return isReachable;
	}

	/**
	 * Scan for nearby WiFi networks.
	 *
	 * @return List of all nearby WiFi networks.
	 */
	public final List<ScanResult> scanNetworks() {
		List<ScanResult> scanResults = new ArrayList<ScanResult>();

		if (!wifiManager.isWifiEnabled()) {
			enableWifi();
		}

		// startScan only requests a scan, and getScanResults returns whatever results the system
		// holds, which can come from an earlier scan. An empty list is returned when the request
		// is refused.
		if (wifiManager.startScan()) {
			scanResults = wifiManager.getScanResults();
		}

		return scanResults;
	}

	/**
	 * Whether there is a configured network with the given ssid.
	 *
	 * @param networks All available networks.
	 * @param ssid
	 *            The sssid to search for.
	 * @return True if found in networks.
	 */
	public static boolean hasConfiguredSsid(List<WifiConfiguration> networks,
	        String ssid) {
		// A null ssid never matches. The networks list itself must not be null.
		if (ssid == null) {
			return false;
		}

		for (WifiConfiguration conf : networks) {
			if (conf == null || conf.SSID == null) {
				continue;
			}

			// Configured SSIDs are stored in double quotes, so the bare name is wrapped before
			// comparing: "home" matches "\"home\"".
			if (conf.SSID.equals("\"" + ssid + "\"")) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Get the configured networks.
	 */
	public final List<WifiConfiguration> getConfiguredNetworks() {
		return wifiManager.getConfiguredNetworks();
	}

	/**
	 * Get the connection info.
	 */
	public final WifiInfo getConnectionInfo() {
		return wifiManager.getConnectionInfo();
	}
}
