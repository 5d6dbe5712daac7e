/*
 * Names of the business events that BizIndicatorManager reports through Tracker: the scan
 * durations, the launch intervals and the sign chain. Each value is PREFIX followed by a
 * snake_case suffix, so SIGN_CHAIN is "Biz_CN_sign_chain".
 */
package com.milavan.middleware.common.analytics.constant;

public class ConstantBiz {
    /**
     * Prepended to every constant in this class.
     */
    private static final String PREFIX = "Biz_CN_";

    public static final String CAMERA_SCAN_SUCCESS_DURATION = PREFIX + "camera_scan_success_duration";

    public static final String BLUETOOTH_SCAN_SUCCESS_DURATION = PREFIX + "bluetooth_scan_success_duration";

    public static final String LASER_SCAN_SUCCESS_DURATION = PREFIX + "laser_scan_success_duration";

    public static final String SDK_INIT_SUCCESS_DURATION = PREFIX + "sdk_init_success_duration";

    public static final String SDK_TO_LOGIN_SUCCESS_DURATION = PREFIX + "sdk_to_login_success_duration";

    public static final String LOGIN_TO_PERMISSION_SUCCESS_DURATION = PREFIX + "login_to_permission_success_duration";

    public static final String PERMISSION_TO_ONCREATE_SUCCESS_DURATION = PREFIX + "permission_to_oncreate_success_duration";

    public static final String ONCREATE_TO_ONRESUME_SUCCESS_DURATION = PREFIX + "oncreate_to_oncreate_success_duration";

    public static final String LAUNCH_SUCCESS_DURATION = PREFIX + "launch_success_duration";

    public static final String SIGN_CHAIN = PREFIX + "sign_chain";
}
