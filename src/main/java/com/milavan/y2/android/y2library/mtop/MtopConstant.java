/*
 * Holds the error-type codes that BaseBusinessListener writes into ErrorEvent, and the broadcast
 * action sent when a session expires.
 */
package com.milavan.y2.android.y2library.mtop;

public class MtopConstant {
    /**
     * 网络错误状态常量值
     */
    public static final int NETWORK_UNAVAILABLE = 39313;

    /**
     * mtop系统错误状态常量值
     */
    public static final int MTOP_SYSTEM_ERROR = 39314;

    /**
     * mtop业务错误状态常量值
     */
    public static final int MTOP_BIZ_ERROR = 39315;

    public static final String ACTION_SESSION_EXPIRED = "com.milavan.y2.android.SESSION_EXPIRED";
}
