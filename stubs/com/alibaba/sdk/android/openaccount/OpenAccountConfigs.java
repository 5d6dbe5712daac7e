// Stand-in for the OpenAccount SDK (com.alibaba.sdk.android.openaccount), which no registry serves.
package com.alibaba.sdk.android.openaccount;

public class OpenAccountConfigs {
    public static boolean enableOpenAccountMtopSession = false;
}
