/*
 * Shared integer codes for Alipay binding states, login QR states and their handler messages, plus
 * the log tag, timer values and the user-cancel code and text.
 */
package com.milavan.loginsdk.data;

public class Constants {
    public static final String TAG = "CNLoginSDK";

    /**
     * A total time in milliseconds: 90 * 1000 = 90000 ms, or 90 seconds; with the 2500 ms period
     * below, that gives 90000 / 2500 = 36 periods.
     */
    public static final int TIMER_TOTAL_TOTAL = 90 * 1000;
    public static final int TIMER_TOTAL_PERIOD = 2500;

    // 阿里支付 绑定状态信息
    public static final int ALIPAY_BIND_STATUS_CREATED     = 1;
    public static final int ALIPAY_BIND_STATUS_SCAN        = 2;
    public static final int ALIPAY_BIND_STATUS_AUTH        = 3;
    public static final int ALIPAY_BIND_STATUS_INVALID     = 4;
    public static final int ALIPAY_BIND_STATUS_AUTHFAILED  = 5;

    // 阿里支付 绑定二维码处理状态
    public static final int MSG_ALIPAY_QR_CREATED = 1;
    public static final int MSG_ALIPAY_QR_CREATE_FAILED = 2;
    public static final int MSG_ALIPAY_QR_PROCESSING = 3;
    public static final int MSG_ALIPAY_QR_BIND = 4;
    public static final int MSG_ALIPAY_QR_INVALID = 5;
    public static final int MSG_ALIPAY_QR_AUTH_FAILED = 6;
    public static final int MSG_ALIPAY_QR_CHECK_FAILED = 7;

    //登录二维码状态信息
    public static final int LOGIN_QR_CODE_CREATED    = 1;
    public static final int LOGIN_QR_CODE_SCAN       = 2;
    public static final int LOGIN_QR_CODE_CONFIRMED  = 3;
    public static final int LOGIN_QR_CODE_LOGIN      = 4;
    public static final int LOGIN_QR_CODE_INVALID    = 5;
    public static final int LOGIN_QR_CODE_CANCEL     = 6;

    // 登录二维码处理状态
    public static final int MSG_LOGIN_QR_CREATED_SUCCEEDED = 11;
    public static final int MSG_LOGIN_QR_CREATE_FAILED     = 12;
    public static final int MSG_LOGIN_QR_PROCESSING        = 13;
    public static final int MSG_LOGIN_QR_LOGIN             = 14;
    public static final int MSG_LOGIN_QR_INVALID           = 15;
    public static final int MSG_LOGIN_QR_CHECK_FAILED      = 16;

    //用户取消支付宝绑定或者扫码登陆
    public static final int USER_CANCEL_CODE = 1001;
    public static final String USER_CANCEL_MSG = "user cancel";

}
