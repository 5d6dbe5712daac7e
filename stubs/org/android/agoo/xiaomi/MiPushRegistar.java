/* Stand-in for the Agoo vendor push channel (xiaomi): there is no vendor push service here, so
 * registering does nothing. */
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
    }
}
