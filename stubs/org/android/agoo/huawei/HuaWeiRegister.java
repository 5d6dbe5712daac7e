/* Stand-in for the Agoo vendor push channel (huawei): there is no vendor push service here, so
 * registering does nothing. */
package org.android.agoo.huawei;

import android.content.Context;

public class HuaWeiRegister {
    public static void register(android.app.Application application) {
    }
}
