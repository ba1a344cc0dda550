/*
 * On each animation frame, passes half the indexer's width and the current animated value to its
 * popup, then schedules a redraw.
 */
package com.xiaomi.passport.widget;

import android.animation.ValueAnimator;

final class IndexerAnimationListener implements ValueAnimator.AnimatorUpdateListener {
	
	private AlphabetFastIndexer view;

	IndexerAnimationListener(AlphabetFastIndexer view) {
		this.view = view;
	}
	
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast requires a float-valued animator; postInvalidate also works off the UI thread.
        view.popup.applyAnimation(view.getWidth() / 2.0f, (Float) animation.getAnimatedValue());
        view.postInvalidate();
    }
}
