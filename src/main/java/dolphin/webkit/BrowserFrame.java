/*
 * Main-looper handler that, on message code 100, queries the plugin manager's plugin directories.
 */
package dolphin.webkit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class BrowserFrame {
    static final Handler sJavaBridge = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                // getInstance(null) throws unless a context has already created the singleton.
                PluginManager.getInstance(null).getPluginDirectories();
            }
        }
    };
}
