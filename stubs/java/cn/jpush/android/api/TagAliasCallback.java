// Stand-in for the JPush client (cn.jpush.android.api, not served here): the answer to an alias or
// tag request (0 = set).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
