/*
 * Stand-in for the BlurView library's RenderScript blur (not available here): the stand-in
 * BlurView does not blur, so this holds nothing.
 */
package eightbitlab.com.blurview;

import android.content.Context;

public class RenderScriptBlur implements BlurAlgorithm {

    public RenderScriptBlur(Context context) {
    }
}
