/* Stand-in for the Agoo vendor push channel (oppo): there is no vendor push service here, so
 * registering does nothing. */
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
    }
}
