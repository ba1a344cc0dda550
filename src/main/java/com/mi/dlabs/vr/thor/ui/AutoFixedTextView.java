/*
 * Shows a description followed by a colored suffix at the end of its last line. setTextAndFix sets
 * the plain text, then a posted task reads the finished layout. If the suffix does not fit, the
 * task cuts the text and adds an ellipsis; otherwise it pads the suffix with spaces toward the
 * right edge. It then replaces the text with a colored span.
 */
package com.mi.dlabs.vr.thor.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

public class AutoFixedTextView extends CustomTextView {
    private static final String SPACE = "...  ";

    public AutoFixedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextAndFix(CharSequence description, final String suffix) {
        setText(description);
        fixSize(suffix);
    }

    private void fixSize(final String suffix) {
        // Posting defers the work until the new text has been laid out, so getLayout and
        // getLineCount describe it.
        post(new Runnable() {
            @Override
            public void run() {
                int totalLines = getLineCount();
                float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                String lastStr = " " + suffix;

                float lastWidth = getPaint().measureText(lastStr);
                float avaiable = availableWidth - getLayout().getLineRight(totalLines - 1);

                String descriptionText;
                // With too little room for a space plus the suffix, the last line is cut back
                // until its remaining text plus "...  " and the suffix fit in the width.
                if (avaiable < lastWidth) {
                    lastStr = SPACE + suffix;
                    final float minWidth = getPaint().measureText(lastStr);
                    int start = getLayout().getLineStart(totalLines - 1);
                    int end = start + getLayout().getEllipsisStart(totalLines - 1);
                    if (getLayout().getEllipsisCount(totalLines - 1) == 0) {
                        // With no ellipsis on the last line, the cut starts one character before
                        // the end of the text.
                        end = getText().length() - 1;
                    }
                    while (getPaint().measureText(getText(), start, end) + minWidth > availableWidth) {
                        end--;
                    }
                    descriptionText = getText().subSequence(0, end).toString();
                } else {
                    int end = getLayout().getLineEnd(totalLines - 1);
                    // Spaces are prepended until the suffix block is at least as wide as the free
                    // room, then one is removed so it fits within it.
                    while (lastWidth < avaiable) {
                        lastStr = " " + lastStr;
                        lastWidth = getPaint().measureText(lastStr);
                    }
                    descriptionText = getText().subSequence(0, end).toString();
                    if (lastStr.startsWith(" ")) {
                        lastStr = lastStr.substring(1);
                    }
                }

                String finalString = descriptionText + lastStr;
                SpannableString spannableString = new SpannableString(finalString);
                // The color covers the suffix and the one character before it.
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_primary)),
                        finalString.length() - suffix.length() - 1, finalString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                setText(spannableString);
            }
        });
    }

}
