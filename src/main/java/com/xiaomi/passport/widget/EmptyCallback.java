/*
 * Implements the three lifecycle callbacks with empty bodies and does not keep the controller
 * argument.
 */
package com.xiaomi.passport.widget;

final class EmptyCallback implements com.bumptech.glide.manager.ConnectivityMonitor {
	
	EmptyCallback(DialogController controller) {
		
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}
}
