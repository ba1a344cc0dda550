/*
 * Picks the account server base URL once, at class load, depending on whether a marker file exists
 * on the device, and passes it through AppConfig.pointed before storing it.
 */
package com.xiaomi.account.oauth;

import java.io.File;
import java.util.Random;

public final class AccountConstants {
	public static final String serverUrl;
	private static boolean isPreviewServer;
	
	static {
		boolean bool = new File("/data/system/oauth_staging_preview")
				.exists();
		isPreviewServer = bool;
		serverUrl = com.mi.dlabs.vr.commonbiz.config.AppConfig.pointed(bool ? "http://account.preview.n.xiaomi.net" : "https://account.xiaomi.com");
		new Random();
	}
}
