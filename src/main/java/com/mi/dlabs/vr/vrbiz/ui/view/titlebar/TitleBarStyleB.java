package com.mi.dlabs.vr.vrbiz.ui.view.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mi.dlabs.vr.thor.R;

/**
 * 标题类型-B
 */
public class TitleBarStyleB extends RelativeLayout {

    /**
     * Package-visible so the back listener can reach the Context this bar was built with.
     */
    Context context;

    private ImageView leftButton;

    private ImageView rightButton;

    private TextView titleText;

    private int backgroundAlpha = 255;

    private String iconColor = "";

    public final void setTitle(int titleRes) {
        titleText.setText(titleRes);
    }

    public final void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Exposed so callers can change the icon or replace the default listener, which finishes the
     * Activity.
     */
    public final ImageView getLeftButton() {
        return leftButton;
    }

    public final ImageView getRightButton() {
        return rightButton;
    }

    /**
     * Only the attribute constructor exists, so this bar is created from layout XML.
     */
    public TitleBarStyleB(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View root = inflate(context, R.layout.title_bar_style_b, this);
        leftButton = (ImageView) root.findViewById(R.id.left_iv_btn);
        leftButton.setOnClickListener(TitleBarStyleBBackListener.create(this));
        rightButton = (ImageView) root.findViewById(R.id.right_iv_btn);
        titleText = (TextView) root.findViewById(R.id.title);
        // Set after inflation, so the gradient replaces any background given in XML.
        setBackground(getResources().getDrawable(R.drawable.title_bar_gradient_bg));
    }

    /**
     * Fades only the title text; the bar background keeps its opacity.
     */
    public final void setTitleAlpha(float alpha) {
        titleText.setAlpha(alpha);
    }

    /**
     * Sets the background's alpha; the value is kept as given, so a caller may store a value
     * above 255 as a marker.
     */
    public final void setBackgroundAlpha(int alpha) {
        backgroundAlpha = alpha;
        if (getBackground() != null) {
            getBackground().mutate().setAlpha(Math.min(alpha, 255));
        }
    }

    public final int getBackgroundAlpha() {
        return backgroundAlpha;
    }

    /**
     * Tints both buttons' icons with the color.
     */
    public final void setIconColor(int color) {
        iconColor = String.format("%08X", color);
        leftButton.setColorFilter(color);
        rightButton.setColorFilter(color);
    }

    /**
     * The icon tint set by setIconColor as eight hex digits AARRGGBB, e.g. "FF000000"; "" before
     * any tint.
     */
    public final String getColorFilterAttribute() {
        return iconColor;
    }

}
