// Stand-in for the OpenAccount SDK (com.alibaba.sdk.android.openaccount), which no registry serves.
package com.alibaba.sdk.android.openaccount.ui;

public class OpenAccountUIConfigs {
    public static class MobileResetPasswordLoginFlow {
        public static boolean supportResetPasswordWithNick = false;
    }
}
