/*
 * Stand-in for the BlurView library's RenderScript blur (not available here): it only holds the
 * context; the stand-in BlurView does not blur.
 */
package eightbitlab.com.blurview;

import android.content.Context;

public class RenderScriptBlur implements BlurAlgorithm {

    private final Context context;

    public RenderScriptBlur(Context context) {
        this.context = context;
    }
}
