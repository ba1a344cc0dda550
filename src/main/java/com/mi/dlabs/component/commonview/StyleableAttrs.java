/*
 * Holds the attribute arrays that the views in this package pass to obtainStyledAttributes, along
 * with the position of each attribute within them. TypedArray getters take these positions as
 * indexes, so each constant reads the entry at that place in its array. An array and the constants
 * that index it must change together.
 */
package com.mi.dlabs.component.commonview;

public final class StyleableAttrs {

    /**
     * The button* constants index textViewProgressButtonStyleable and cover its ten positions, 0
     * to 9.
     */
    public static final int buttonPaddingAttr;

    public static final int buttonLoadingColorAttr;

    public static final int buttonTextColorAttr;

    public static final int buttonTextSizeAttr;

    /**
     * Position 2 of progressButtonStyleable, read by ReverseTextColorProgressButton.
     */
    public static final int backgroundAttr = 2;

    /**
     * The progress* constants index progressButtonStyleable, the textView* constants index
     * reverseTextViewStyleable, and the round* constants cover roundProgressBarStyleable's nine
     * positions, 0 to 8.
     */
    public static final int progressTextColorAttr;

    public static final int progressReverseColorAttr;

    public static final int progressTextSizeAttr;

    public static final int progressDrawableAttr;

    public static final int textViewNormalColorAttr;

    public static final int textViewReverseColorAttr;

    public static final int roundTextVisibleAttr;

    public static final int roundMaxAttr;

    public static final int roundRingColorAttr;

    public static final int roundProgressColorAttr;

    public static final int roundStrokeWidthAttr;

    public static final int roundBitmapAttr;

    public static final int roundStyleAttr;

    public static final int roundTextColorAttr;

    public static final int roundTextSizeAttr;

    public static final int buttonFixedWidthAttr;

    public static final int buttonLoadingImageAttr;

    public static final int buttonWidthAttr;

    public static final int buttonProgressDrawableAttr;

    public static final int buttonBackgroundAttr;

    public static final int buttonDisabledColorAttr;

    /**
     * Each array's order fixes which constant names which attribute, and every index used with an
     * array must be below that array's length.
     */
    public static final int progressButtonStyleable[];

    public static final int reverseTextViewStyleable[];

    public static final int roundProgressBarStyleable[];

    public static final int textViewProgressButtonStyleable[];

    static {
        buttonPaddingAttr = 5;
        buttonLoadingColorAttr = 2;
        buttonTextColorAttr = 1;
        buttonTextSizeAttr = 6;
        progressTextColorAttr = 1;
        progressReverseColorAttr = 0;
        progressTextSizeAttr = 3;
        progressDrawableAttr = 4;
        textViewNormalColorAttr = 1;
        textViewReverseColorAttr = 0;
        roundTextVisibleAttr = 6;
        roundMaxAttr = 5;
        roundRingColorAttr = 0;
        roundProgressColorAttr = 1;
        roundStrokeWidthAttr = 2;
        roundBitmapAttr = 7;
        roundStyleAttr = 8;
        roundTextColorAttr = 3;
        roundTextSizeAttr = 4;
        buttonFixedWidthAttr = 9;
        buttonLoadingImageAttr = 8;
        buttonWidthAttr = 0;
        buttonProgressDrawableAttr = 7;
        buttonBackgroundAttr = 4;
        buttonDisabledColorAttr = 3;
        int i[] = new int[1];
        i[0] = 2130772238;
        progressButtonStyleable = (new int[] {
            2130772330, 2130772331, 2130772332, 2130772333, 2130772334, 2130772335
        });
        reverseTextViewStyleable = (new int[] {
            2130772336, 2130772337
        });
        roundProgressBarStyleable = (new int[] {
            2130772338, 2130772339, 2130772340, 2130772341, 2130772342, 2130772343, 2130772344, 2130772345, 2130772346
        });
        textViewProgressButtonStyleable = (new int[] {
            2130772389, 2130772390, 2130772391, 2130772392, 2130772393, 2130772394, 2130772395, 2130772396, 2130772397, 2130772398
        });
    }
}
