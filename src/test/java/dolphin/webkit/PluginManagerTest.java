package dolphin.webkit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import java.io.File;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void reset() throws Exception {
        Field f = PluginManager.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private String refresh(PluginManager pm, String lib) {
        pm.refreshPlugins(true);
        shadowOf(Looper.getMainLooper()).idle();
        return pm.getPluginsAPKName(lib);
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(ctx.getPackageManager()).installPackage(info);
    }

    @Test
    public void getInstance() {
        assertThrows(IllegalStateException.class, () -> PluginManager.getInstance(null));
        assertSame(PluginManager.getInstance(ctx), PluginManager.getInstance(null));
    }

    @Test
    public void refreshFindsInstalledPlugin() {
        PluginManager pm = PluginManager.getInstance(ctx);
        String lib = "/data/data/com.flashplayer.z/lib/libflashplayer.so";
        assertNull(refresh(pm, lib));
        install("com.flashplayer.z");
        assertEquals("com.flashplayer.z", refresh(pm, lib));
        assertNull(pm.getPluginsAPKName(null));
        assertNull(pm.getPluginsAPKName(""));
    }

    @Test
    public void getPluginClass() throws Exception {
        install("com.example.plugin");
        PluginManager pm = PluginManager.getInstance(ctx);
        assertSame(String.class, pm.getPluginClass("com.example.plugin", "java.lang.String"));
        assertThrows(PackageManager.NameNotFoundException.class, () -> pm.getPluginClass("no.such", "x"));
    }

    @Test
    public void sharedDataDirectoryAndPermissions() {
        PluginManager pm = PluginManager.getInstance(ctx);
        File dir = new File(pm.getPluginSharedDataDirectory());
        assertTrue(dir.isDirectory());
        assertEquals(ctx.getDir("plugins", 0), dir);
        assertFalse(pm.containsPluginPermissionAndSignatures("com.flashplayer.z"));
    }
}
