package com.milavan.loginsdk.data;

/**
 * Codes 1000 to 1026 cover empty or failed responses, and 2001 to 2003 cover the QR timers and the
 * Alipay auth failure. Values must stay unique and unchanged once callers rely on them, so add new
 * ones after the last in their range. CN_SESSION_VALID 1007 is a status rather than a failure,
 * though it shares the range.
 */
public class ErrorCode {
    //登录获取open account未空
    public static final int LOGIN_OPEN_ACCOUNT_TOKEN_IS_NULL=1000;
    //sid为空
    public static final int LOGIN_SID_IS_NULL=1001;
    //登录数据为空
    public static final int LOGIN_DATA_IS_NULL=1002;
    //mtop返回结果为空
    public static final int MTOP_RESPONSE_IS_NULL=1003;
    // CNLoginSDK未登录
    public static final int CNLOGINSDK_USER_UNLOGIN=1004;
    //TB SSO登录失败
    public static final int TB_SSO_LOGIN_FAILED=1005;
    // CNLoginSDK session失效
    public static final int CN_SESSION_INVALID=1006;
    // CNLoginSDK session有效
    public static final int CN_SESSION_VALID=1007;
    //注册获取open account token
    public static final int REGISTER_OPEN_ACCOUNT_TOKEN_IS_NULL=1008;
    //获取注册信息为空
    public static final int REGISTER_DATA_IS_NULL=1009;
    //无法实名认证
    public static final int UNABLE_CHECK_IDENTITY=1010;
    //实名认证未通过
    public static final int CHECK_IDENTIFY_FAILED=1011;
    //绑定账户返回结果为空
    public static final int Bind_ACCOUNT_DATA_IS_NULL=1012;
    //不绑定账户返回结果为空
    public static final int Bind_UNACCOUNT_DATA_IS_NULL=1013;
    //切换账号 token返回为空
    public static final int SIWTCH_ACCOUNT_TOKEN_IS_NULL=1014;
    //切换账号返回的OA auth code为空
    public static final int SIWTCH_ACCOUNT_AUTH_CODE_IS_NULL=1015;
    //切换账号token login失败
    public static final int SIWTCH_ACCOUNT_TOKEN_LOGIN_FAILED=1016;
    //获取OA TOKEN请求返回data为空
    public static final int GET_OA_TOKEN_DATA_IS_NULL=1017;
    //切换账号获取session 接口数据为空
    public static final int SWITCH_SESSION_DATA_IS_NULL=1018;
    //获取CP可绑定账号 数据为空
    public static final int CP_ACCOUNTS_DATA_IS_NULL=1019;
    //没有进行实名认证
    public static final int BIND_ACCOUNT_NOT_REALNAME_AUTH=1020;
    //绑定账号失败
    public static final int Bind_ACCOUNT_FAILED=1021;
    //二维码无效
    public static final int QR_CODE_DATA_INVALID=1022;
    //设备和用户数据为空
    public static final int DEVICE_AND_USER_DATA_NULL=1023;
    //BGX绑定用户数据为空
    public static final int BGX_BIND_USER_DATA_IS_NULL=1024;
    //OA TOKEN登录返回OA登录态为空
    public static final int OA_TOKEN_LOGIN_AUTH_CODE_IS_NULL=1025;
    //支付宝二维码检查返回为空
    public static final int ALIPAY_QR_CODE_CHECK_DATA_IS_NULL=1026;

    // 扫码登陆超时结束
    public static final int LOGIN_QR_CODE_TIMER_FINISH=2001;
    // 支付宝扫码 超时结束
    public static final int ALIPAY_QR_CODE_TIMER_FINISH=2002;
    // 支付宝扫码 支付宝认证失败
    public static final int ALIPAY_QR_CODE_AUTH_FAILED=2003;
}
