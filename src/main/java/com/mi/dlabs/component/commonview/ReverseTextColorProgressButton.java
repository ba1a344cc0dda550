/*
 * Builds a composite button from a progress bar and a ReverseTextColorTextView, both set to fill
 * this RelativeLayout. All setup happens in the three-argument constructor, which the other two
 * constructors reach by delegation. It reads colour, size and resource attributes, inflates each
 * child from its own layout and applies the attributes to it. It then adds the bar before the
 * text, so the text is drawn on top.
 */
package com.mi.dlabs.component.commonview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.mi.dlabs.vr.thor.R;

public class ReverseTextColorProgressButton extends RelativeLayout {

    private ProgressBar progressBar;
    
    private ReverseTextColorTextView textView;
    
    private int progressDrawableResId;
    
    private int backgroundResId;
    
    private int reverseTextColor;
    
    private int textColor;
    
    private int textSize;
    
    private Context context;
    
    public ReverseTextColorProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReverseTextColorProgressButton(Context context) {
        this(context, null);
    }
    
    public ReverseTextColorProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.progressButtonStyleable);
        // -1 marks an absent attribute. The > 0 checks below skip both this background and the
        // progress drawable when they are unset.
        backgroundResId = a.getResourceId(StyleableAttrs.backgroundAttr, -1);
        progressDrawableResId = a.getResourceId(StyleableAttrs.progressDrawableAttr, -1);
        textColor = a.getColor(StyleableAttrs.progressTextColorAttr, Color.parseColor("#000000"));
        reverseTextColor = a.getColor(StyleableAttrs.progressReverseColorAttr, Color.parseColor("#ffffff"));
        // Read in pixels and later applied with COMPLEX_UNIT_PX, so no second density conversion
        // happens. Without the attribute the size stays 0 and is applied as 0 px.
        textSize = a.getDimensionPixelSize(StyleableAttrs.progressTextSizeAttr, 0);
        a.recycle();
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // Inflated with no parent, so the layout file's own layout params are not kept and are
        // replaced just below.
        progressBar = (ProgressBar) inflater.inflate(R.layout.progress_button_progress_bar, null, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        progressBar.setLayoutParams(params);
        if(progressDrawableResId > 0) {
            progressBar.setProgressDrawable(this.context.getResources().getDrawable(progressDrawableResId));
        }
        
        textView = (ReverseTextColorTextView) inflater.inflate(R.layout.reverse_text_color_text_view, null, false);
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(params);
        // The rule goes onto the params object the text view already holds, so it still applies
        // when layout runs.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        if(backgroundResId > 0) {
            textView.setBackgroundResource(backgroundResId);
        }
        textView.setNormalTextColor(textColor);
        textView.setReverseTextColor(reverseTextColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Children added later are drawn above earlier ones, so adding the bar first keeps the
        // text visible over it.
        addView(progressBar);
        addView(textView);
    }

}
