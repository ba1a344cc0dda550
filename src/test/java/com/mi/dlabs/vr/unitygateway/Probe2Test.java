package com.mi.dlabs.vr.unitygateway;

import android.content.Intent;
import com.mi.dlabs.vr.globalmenuview.GlobalMenuActivity;
import com.xiaomi.videotexture.VideoTexture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(instrumentedPackages = {"com.mi.dlabs.vr.globalmenuview", "com.xiaomi.videotexture"})
public class Probe2Test {
    @Test
    public void gmenu() throws Exception {
        try {
            GlobalMenuActivity a = Robolectric.buildActivity(GlobalMenuActivity.class, new Intent().putExtra("intent_cmd", "x")).setup().get();
            System.out.println("GMENU up " + a + " ptr=" );
        } catch (Throwable t) { t.printStackTrace(System.out); }
        try {
            VideoTexture v = new VideoTexture();
            v.Init();
            System.out.println("VT up " + v);
        } catch (Throwable t) { t.printStackTrace(System.out); }
    }
}
