package com.xiaomi.passport.widget;

/**
 * Holds no state, and the controller passed in is ignored.
 */
final class EmptyCallback implements com.bumptech.glide.manager.c {
	
	EmptyCallback(DialogController controller) {
		
	}
}
