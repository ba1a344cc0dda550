/*
 * Handles message code 1 by hiding the indexer's popup view when it exists; all other codes are
 * ignored.
 */
package com.xiaomi.passport.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class IndexerHandler extends Handler {
	
	private AlphabetFastIndexer view;

	IndexerHandler(AlphabetFastIndexer view) {
		// The no-argument Handler binds to the creating thread's looper, which must exist.
		super();
		this.view = view;
	}
	
	@Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
            	if(view.popupView != null) {
            		view.popupView.setVisibility(View.GONE);
            	}
                break;
            default:
                break;
        }
    }
}
