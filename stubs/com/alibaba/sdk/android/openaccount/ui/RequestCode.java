// Stand-in for the OpenAccount SDK (com.alibaba.sdk.android.openaccount), which no registry serves.
package com.alibaba.sdk.android.openaccount.ui;

/** Request codes of the screens the sign-in pages start for a result. */
public class RequestCode {
    public static final int NO_CAPTCHA_REQUEST_CODE = 0x7001;
    public static final int RISK_IV_REQUEST_CODE = 0x7002;
}
