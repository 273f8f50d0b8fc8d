// Stand-in for the JPush client (cn.jpush.android.api, not served here), a push service. It keeps
// the alias and tags the app registers and answers the callback on the main thread: 0 when the
// alias is empty or up to 40 letters, digits or '_', else 6003 (invalid alias). Pushed messages
// reach the app as the broadcasts JPushReceiver listens for (see AndroidManifest.xml).
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
    private static String alias;
    private static Set<String> tags;

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        boolean valid = alias == null || alias.matches("[A-Za-z0-9_]{0,40}");
        if (valid) {
            JPushInterface.alias = alias;
            JPushInterface.tags = tags;
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(valid ? 0 : 6003, alias, tags));
        }
    }
}
