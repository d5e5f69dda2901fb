/*
 * Finds and loads browser plugin code for a WebKit layer reached from native code. One lazily
 * created instance, built from the application context, serves all queries. getPluginDirectories
 * resets the JNI-read static fields and the package cache, and fills the cache with one fixed
 * package only when its signature matches this app's. getPluginsAPKName then looks up library
 * paths against that cache, so it finds nothing until a directory scan has succeeded.
 */
package dolphin.webkit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import dolphin.webkit.annotation.CalledByJNI;

import java.util.ArrayList;
import java.util.Iterator;

@CalledByJNI
public class PluginManager {
    private static PluginManager mInstance = null;
    private static String mPackageName = null;


    @CalledByJNI
    private static boolean flash_is_system_app = false;
    @CalledByJNI
    private static int flash_version = 0;
    private final Context mContext;
    private ArrayList mPackageInfoCache = new ArrayList();

    private PluginManager(Context ctx) {
        this.mContext = ctx;
        this.mContext.getPackageName();
        mPackageName = "com.vkrun.fgpnew";

    }

    /**
     * Only the first call needs a non-null context, and it throws without one; later calls ignore
     * the argument.
     */
    public static PluginManager getInstance(Context ctx) {
        synchronized (PluginManager.class) {
            if (mInstance == null) {
                if (ctx != null) {
                    mInstance = new PluginManager(ctx.getApplicationContext());
                } else {
                    throw new IllegalStateException("First call to PluginManager need a valid context.");
                }
            }
            return mInstance;
        }
    }

    Class getPluginClass(String packageName, String className) throws PackageManager.NameNotFoundException, ClassNotFoundException {
        // The include-code flag is what makes the package context's class loader able to load the
        // other package's classes.
        return this.mContext.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY).getClassLoader().loadClass(className);
    }

    boolean containsPluginPermissionAndSignatures(String pluginAPKName) {
        return false;
    }

    /**
     * Returns the first cached package whose name appears inside the path, e.g.
     * "/data/data/p.q/lib/libx.so" yields "p.q"; null or empty input yields null.
     */
    String getPluginsAPKName(String pluginLib) {
        if (pluginLib == null || pluginLib.length() == 0) {
            return null;
        }
        synchronized (this.mPackageInfoCache) {
            Iterator it = this.mPackageInfoCache.iterator();
            while (it.hasNext()) {
                PackageInfo pkgInfo = (PackageInfo) it.next();
                if (pluginLib.contains(pkgInfo.packageName)) {
                    return pkgInfo.packageName;
                }
            }
            return null;
        }
    }

    String[] getPluginDirectories() {
        flash_is_system_app = false;
        flash_version = 111115081;
        synchronized (this.mPackageInfoCache) {
            // Clearing before the signature check leaves the cache empty on a mismatch, so lookups
            // then return null.
            this.mPackageInfoCache.clear();
            if (this.mContext.getPackageManager().checkSignatures(this.mContext.getPackageName(), "com.flashplayer.z") != PackageManager.SIGNATURE_MATCH) {
                return new String[0];
            }
            try {
                this.mPackageInfoCache.add(this.mContext.getPackageManager().getPackageInfo("com.flashplayer.z", 0));
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return new String[]{"/data/data/com.flashplayer.z/lib"};
    }

    String getPluginSharedDataDirectory() {
        // Context.getDir creates the directory when it does not yet exist.
        return this.mContext.getDir("plugins", Context.MODE_PRIVATE).getPath();
    }

    public void refreshPlugins(boolean reloadOpenPages) {
        // The boolean travels as the message's obj.
        BrowserFrame.sJavaBridge.obtainMessage(100, reloadOpenPages).sendToTarget();
    }
}
