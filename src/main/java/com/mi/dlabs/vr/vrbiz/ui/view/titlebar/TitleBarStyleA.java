/*
 * Title bar that inflates its layout, with a left image button, a right text button and a title
 * text, on a fixed background color. The left button gets a listener that finishes the hosting
 * Activity. Setters expose the right button's text, background, enabled state and click handling,
 * plus the title.
 */
package com.mi.dlabs.vr.vrbiz.ui.view.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mi.dlabs.vr.thor.R;

/**
 * 标题类型-A
 */
public class TitleBarStyleA extends RelativeLayout {

    /**
     * Package-private so TitleBarStyleABackListener can check whether it is an Activity.
     */
    Context context;

    private ImageView leftButton;

    private TextView rightButton;

    private TextView titleText;

    public TitleBarStyleA(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View root = inflate(context, R.layout.title_bar_style_a, this);
        leftButton = (ImageView) root.findViewById(R.id.left_iv_btn);
        // The back button's behaviour is fixed here; nothing below replaces this listener.
        leftButton.setOnClickListener(TitleBarStyleABackListener.create(this));
        rightButton = (TextView) root.findViewById(R.id.right_text_btn);
        titleText = (TextView) root.findViewById(R.id.title);
        setBackgroundColor(getResources().getColor(R.color.title_bar_style_a_bg));
    }

    public final void setFeedbackTitle(int titleRes) {
        titleText.setText(R.string.about_feedback);
    }

    public final void setTitle(String title) {
        titleText.setText(title);
    }

    public final void setRightClickListener(View.OnClickListener clickListener) {
        rightButton.setOnClickListener(clickListener);
    }

    public final void setRightEnabled(boolean isEnabled) {
        rightButton.setEnabled(isEnabled);
    }

    public final void setRightText(String text){
        rightButton.setText(text);
    }

    public final void setRightText(int resId){
        rightButton.setText(resId);
    }

    /**
     * 设置右边按钮的背景
     */
    public final void setRightBackground(int resId){
        // Loads the resource as a drawable and sets it as the right button's background, replacing
        // the one from the layout.
        rightButton.setBackground(getResources().getDrawable(resId));
    }


}
