// Stand-in for the OpenAccount SDK (com.alibaba.sdk.android.openaccount), which no registry serves.
package com.alibaba.sdk.android.openaccount;

public enum Environment {
    ONLINE, PRE, TEST
}
