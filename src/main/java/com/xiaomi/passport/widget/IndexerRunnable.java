/*
 * Runnable whose run calls hidePopup on the indexer it was built with.
 */
package com.xiaomi.passport.widget;

final class IndexerRunnable implements Runnable {

	private AlphabetFastIndexer view;
	
	IndexerRunnable(AlphabetFastIndexer view) {
		this.view = view;
	}
	
	@Override
    public void run() {
        view.hidePopup();
    }
}
