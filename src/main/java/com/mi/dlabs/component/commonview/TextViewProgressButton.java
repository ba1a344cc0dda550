/*
 * Switches one inflated text view, progress bar and loading image, plus two optional
 * caller-supplied views, between five display states. The constructor reads the attributes,
 * inflates the layout into this view, styles the children and applies state 1. setState stores a
 * state, and updateState restyles the children for it. updateState first resets the loading views
 * with hideAllViews, except in state 4, which lays a loading indicator over the current look. The
 * progress and text setters check the state set last, so their effect depends on it.
 */
package com.mi.dlabs.component.commonview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mi.dlabs.vr.thor.R;

public class TextViewProgressButton extends RelativeLayout {
    
    private ProgressBar progressBar;
    
    private ImageView loadingImage;
    
    private TextView textView;
    
    /**
     * Optional loading views supplied through setViews. They are null until then, and every use
     * checks for null.
     */
    private View firstView;
    
    private View secondView;
    
    private int textColor;
    
    private int disabledTextColor;
    
    private int backgroundRes;
    
    private int textSize;
    
    private int progressDrawableRes;
    
    private int loadingTextColor;
    
    private int buttonWidth;
    
    private int horizontalPadding;
    
    private boolean fixedWidth;
    
    private int loadingImageRes;
    
    /**
     * Current display state, one of 1 to 5 as handled by updateState; any other value leaves the
     * views as they are.
     */
    private int state = 1;
    
    private Context context;
    
    /**
     * Set to true by state 2 and to false by state 1, while states 3 and 5 leave it unchanged.
     * State 4 reads it to choose secondView over firstView.
     */
    private boolean usingSecondView = false;
    
    public TextViewProgressButton(Context context) {
        this(context, null);
    }
    
    public TextViewProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public TextViewProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.textViewProgressButtonStyleable);
        buttonWidth = a.getDimensionPixelSize(StyleableAttrs.buttonWidthAttr, 0);
        textColor = a.getColor(StyleableAttrs.buttonTextColorAttr, Color.WHITE);
        loadingTextColor = a.getColor(StyleableAttrs.buttonLoadingColorAttr, Color.WHITE);
        disabledTextColor = a.getColor(StyleableAttrs.buttonDisabledColorAttr, this.getResources().getColor(R.color.gray));
        backgroundRes = a.getResourceId(StyleableAttrs.buttonBackgroundAttr, 0);
        horizontalPadding = a.getDimensionPixelSize(StyleableAttrs.buttonPaddingAttr, 0);
        progressDrawableRes = a.getResourceId(StyleableAttrs.buttonProgressDrawableAttr, -1);
        textSize = a.getDimensionPixelSize(StyleableAttrs.buttonTextSizeAttr, 0);
        loadingImageRes = a.getResourceId(StyleableAttrs.buttonLoadingImageAttr, -1);
        fixedWidth = a.getBoolean(StyleableAttrs.buttonFixedWidthAttr, false);
        a.recycle();
        this.context = context;
        // Attached to this view, so the returned root is this button and the children are looked
        // up beneath it.
        View root = LayoutInflater.from(this.context).inflate(R.layout.text_view_progress_button, this, true);
        progressBar = (ProgressBar) root.findViewById(R.id.progress_bar);
        textView = (TextView) root.findViewById(R.id.text_view);
        loadingImage = (ImageView) root.findViewById(R.id.loading_iv);
        // This one params object goes to the progress bar and, when fixedWidth is set, to the text
        // view as well. Setting its width to MATCH_PARENT therefore changes both.
        RelativeLayout.LayoutParams params = new LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT);
        progressBar.setLayoutParams(params);
        // With the default of 0 the text view gets no minimum width.
        textView.setMinWidth(buttonWidth);
        if (fixedWidth) {
            params.width = LayoutParams.MATCH_PARENT;
            textView.setLayoutParams(params);
        }
        progressBar.setProgressDrawable(this.getResources().getDrawable(progressDrawableRes));
        textView.setBackgroundResource(backgroundRes);
        textView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);
        loadingImage.setImageResource(loadingImageRes);
        // Applies the state 1 styling that matches the field's initial value.
        updateState();
    }
    
    public final void setTextColor(int textColor) {
        this.textColor = textColor;
        textView.setTextColor(this.textColor);
    }
    
    public final void resetLoadingImage(int loadingImage) {
        this.loadingImageRes = loadingImage;
        this.loadingImage.setImageResource(this.loadingImageRes);
    }
    
    /**
     * Both views share one square params object centred in the button. They are added after the
     * inflated children, so they draw on top. They stay visible until the next setState hides
     * them, after which state 4 may show one of them again.
     */
    public final void setViews(View firstView, View secondView, int width) {
        this.firstView = firstView;
        this.secondView = secondView;
        RelativeLayout.LayoutParams params = new LayoutParams(width, width);
        params.addRule(CENTER_IN_PARENT);
        firstView.setLayoutParams(params);
        secondView.setLayoutParams(params);
        addView(firstView);
        addView(secondView);
    }

    private void updateState() {
        if (state == 1) {
            // normal
            hideAllViews();
            progressBar.setVisibility(View.GONE);
            textView.setBackgroundResource(backgroundRes);
            textView.setTextColor(textColor);
            // Rewriting the text as a plain String drops its spans, such as the transparent colour
            // applied in state 4.
            textView.setText(textView.getText().toString());
            textView.setAlpha(1f);
            usingSecondView = false;
        } else if (state == 2) {
            // progress shown
            hideAllViews();
            progressBar.setVisibility(View.VISIBLE);
            textView.setBackground(null);
            textView.setTextColor(loadingTextColor);
            textView.setAlpha(1f);
            usingSecondView = true;
        } else if (state == 3) {
            // not compatible
            hideAllViews();
            progressBar.setVisibility(View.GONE);
            textView.setBackground(null);
            textView.setTextColor(disabledTextColor);
            textView.setText(R.string.not_compatible);
        } else if (state == 4) {
            // hide the text and show a loading indicator
            SpannableString spannableString = new SpannableString(textView.getText());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0x00000000);
            spannableString.setSpan(colorSpan, 0, textView.getText().length(), 0);
            
            textView.setText(spannableString);
            // Shows one loading indicator. secondView is shown after state 2; otherwise firstView;
            // failing both, the built-in image spins about its own centre, one turn per 500 ms,
            // without end.
            if(secondView != null && usingSecondView) {
                secondView.setVisibility(View.VISIBLE);
            } else if (firstView != null) {
                firstView.setVisibility(View.VISIBLE);
            } else if (loadingImage != null) {
                loadingImage.setVisibility(View.VISIBLE);
                RotateAnimation animation = new RotateAnimation(
                        0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(500);
                animation.setInterpolator(new LinearInterpolator());
                animation.setRepeatCount(Animation.INFINITE);
                loadingImage.startAnimation(animation);
            }
        } else if (state == 5) {
            // not normal
            hideAllViews();
            progressBar.setVisibility(View.GONE);
            textView.setBackgroundResource(backgroundRes);
            textView.setText(R.string.not_normal);
            textView.setAlpha(0.3f);
        }
    }

    /**
     * Clears the animations as well as hiding the views, so the endless spin started in state 4
     * stops.
     */
    private void hideAllViews() {
        if(firstView != null) {
            firstView.clearAnimation();
            firstView.setVisibility(View.GONE);
        }
        if(secondView != null) {
            secondView.clearAnimation();
            secondView.setVisibility(View.GONE);
        }
        if (loadingImage != null) {
            loadingImage.clearAnimation();
            loadingImage.setVisibility(View.GONE);
        }
    }
    
    public final void setState(int state) {
        this.state = state;
        updateState();
    }
    
    /**
     * Does nothing in state 1. In any other state it moves the bar and replaces the text with the
     * number and a percent sign, so 45 becomes "45%".
     */
    public final void setProgress(int progress) {
        if (state != 1) {
            progressBar.setProgress(progress);
            textView.setText(progress + "%");
        }
    }
    
    public final void setButtonText(String text) {
        // Does nothing in state 4, so the hidden text is not replaced by plain, visible text.
        if (state != 4) {
            textView.setText(text);
        }
    }
    
    public final void setButtonTextResource(int resId) {
        if (state != 4) {
            textView.setText(resId);
        }
    }
    
    public final void setButtonTextWithType(CharSequence text, TextView.BufferType type) {
        if (state != 4) {
            textView.setText(text, type);
        }
    }
}
