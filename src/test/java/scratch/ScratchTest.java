package scratch;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void parse() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo("/tmp/apk/game.apk", PackageManager.GET_META_DATA);
        System.out.println("INFO " + info + " " + (info == null ? "" : info.packageName + " " + info.versionCode + " " + info.versionName + " meta=" + (info.applicationInfo == null ? null : info.applicationInfo.metaData)));
        try {
            System.out.println("FD " + RuntimeEnvironment.getApplication().getAssets().openFd("versioncode").getLength());
        } catch (Exception e) { System.out.println("FD fail " + e); }
        org.robolectric.Shadows.shadowOf(pm).installPackage(info);
        System.out.println("META " + pm.getApplicationInfo("com.example.vrgame", PackageManager.GET_META_DATA).metaData);
    }
}
