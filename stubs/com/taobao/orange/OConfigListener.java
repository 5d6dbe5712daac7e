// Stand-in for the Orange remote-config SDK: the listener told when a config group changes.
package com.taobao.orange;

import java.util.Map;

public interface OConfigListener {
    void onConfigUpdate(String groupName, Map<String, String> configs);
}
