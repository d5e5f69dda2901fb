/*
 * Tests the plugin manager singleton under Robolectric, installing fake packages with chosen
 * signatures through the shadow package manager. The singleton is cleared before each test, so
 * getInstance must first receive a context. The refresh helper idles the main looper so that work
 * queued by refreshPlugins runs before the library-to-package lookup.
 */
package dolphin.webkit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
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
        // Clears the private static singleton through reflection so that one test's instance never
        // carries into the next.
        Field f = PluginManager.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private String refresh(PluginManager pm, String lib) {
        pm.refreshPlugins(true);
        shadowOf(Looper.getMainLooper()).idle();
        return pm.getPluginsAPKName(lib);
    }

    private void install(String pkg, String signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.signatures = new Signature[]{new Signature(signature)};
        shadowOf(ctx.getPackageManager()).installPackage(info);
    }

    @Test
    public void getInstance() {
        // With no instance yet, a null context is rejected; once the singleton is created with
        // ctx, a null context returns that same object.
        assertThrows(IllegalStateException.class, () -> PluginManager.getInstance(null));
        assertSame(PluginManager.getInstance(ctx), PluginManager.getInstance(null));
    }

    @Test
    public void refreshFindsInstalledPlugin() {
        PluginManager pm = PluginManager.getInstance(ctx);
        String lib = "/data/data/com.flashplayer.z/lib/libflashplayer.so";
        install(ctx.getPackageName(), "aa");
        install("com.flashplayer.z", "bb");
        // Signature bb differs from the app's aa, so the package is not taken as a plugin and no
        // directories result.
        assertNull(refresh(pm, lib));
        assertEquals(0, pm.getPluginDirectories().length);
        // Installing the package again with the app's signature aa lets the next refresh map the
        // library path to it.
        install("com.flashplayer.z", "aa");
        assertEquals("com.flashplayer.z", refresh(pm, lib));
        assertNull(pm.getPluginsAPKName(null));
    }

    @Test
    public void getPluginClass() throws Exception {
        install("com.example.plugin", "aa");
        assertSame(String.class, PluginManager.getInstance(ctx).getPluginClass("com.example.plugin", "java.lang.String"));
    }

    @Test
    public void sharedDataDirectory() {
        assertEquals(ctx.getDir("plugins", Context.MODE_PRIVATE), new File(PluginManager.getInstance(ctx).getPluginSharedDataDirectory()));
    }
}
