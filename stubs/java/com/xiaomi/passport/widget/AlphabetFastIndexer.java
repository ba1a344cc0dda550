/*
 * Stand-in for the passport SDK's alphabet fast indexer (not available here): a column of the
 * list's section letters; touching a letter jumps the list to that section and shows the letter in
 * a popup that hides shortly after. Only the members this app uses.
 */
package com.xiaomi.passport.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * The letters are the attached list adapter's sections (a SectionIndexer). popupView, when the
 * layout gives one, shows the touched letter; IndexerHandler hides it on message 1.
 */
public class AlphabetFastIndexer extends View {

    /** The letter popup's drawing state: where it is and how far it has faded in. */
    final class Popup {
        float centerX;
        float alpha = 1f;

        void applyAnimation(float centerX, float alpha) {
            this.centerX = centerX;
            this.alpha = alpha;
        }
    }

    final Popup popup = new Popup();
    View popupView;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final IndexerHandler handler = new IndexerHandler(this);
    private ListView listView;
    private Object[] sections = new Object[0];
    private String currentLetter;

    public AlphabetFastIndexer(Context context) {
        this(context, null);
    }

    public AlphabetFastIndexer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().density);
    }

    /** Takes the sections of the list's adapter; the list must have its adapter set. */
    public void attachListView(ListView listView) {
        this.listView = listView;
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof SectionIndexer) {
            Object[] s = ((SectionIndexer) adapter).getSections();
            sections = s == null ? new Object[0] : s;
        }
        invalidate();
    }

    /** A scroll listener that also hides the popup when scrolling stops, then calls the given one. */
    public AbsListView.OnScrollListener wrapScrollListener(final AbsListView.OnScrollListener listener) {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    post(new IndexerRunnable(AlphabetFastIndexer.this));
                }
                listener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                listener.onScroll(view, first, visible, total);
            }
        };
    }

    /** Highlights the letter of the list's current section. */
    public void setCurrentLetter(String letter) {
        currentLetter = letter;
        invalidate();
    }

    public String getCurrentLetter() {
        return currentLetter;
    }

    /** Hides the popup at once. */
    void hidePopup() {
        handler.sendEmptyMessage(1);
    }

    /** Jumps the list to the section of the letter at this height and shows the letter. */
    private void jumpTo(float y) {
        if (sections.length == 0 || listView == null) {
            return;
        }
        int index = Math.max(0, Math.min(sections.length - 1, (int) (y / getHeight() * sections.length)));
        SectionIndexer indexer = (SectionIndexer) listView.getAdapter();
        listView.setSelection(indexer.getPositionForSection(index));
        setCurrentLetter(String.valueOf(sections[index]));
        if (popupView instanceof TextView) {
            ((TextView) popupView).setText(currentLetter);
        }
        if (popupView != null) {
            popupView.setVisibility(VISIBLE);
        }
        ValueAnimator fade = ValueAnimator.ofFloat(0f, 1f);
        fade.addUpdateListener(new IndexerAnimationListener(this));
        fade.start();
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                jumpTo(event.getY());
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sections.length == 0) {
            return;
        }
        float step = (float) getHeight() / sections.length;
        for (int i = 0; i < sections.length; i++) {
            String letter = String.valueOf(sections[i]);
            paint.setColor(letter.equals(currentLetter) ? Color.rgb(0xff, 0x67, 0x00) : Color.DKGRAY);
            canvas.drawText(letter, getWidth() / 2f, step * i + step / 2 + paint.getTextSize() / 3, paint);
        }
    }
}
