// Stand-in for TLog's remote switch service (turns logging up or down on a server's order). There is
// no server here, so init does nothing.
package com.taobao.tlog.remote;

import android.content.Context;

public class TLogSwitchService {
    public static void init(Context context) {
    }
}
