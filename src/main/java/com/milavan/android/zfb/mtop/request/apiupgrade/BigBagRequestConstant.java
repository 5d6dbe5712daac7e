/*
 * Groups string and int codes for bigbag operations as public static final values, with no state
 * or methods: DO_* names operation actions and INTERCEPT_* names intercept choices.
 */
package com.milavan.android.zfb.mtop.request.apiupgrade;

public class BigBagRequestConstant {
    /*
     * 拦截操作
     **/
    public final static String INTERCEPT = "INTERCEPT_WAYBILL";
    public final static String INTERCEPT_PASS = "PASS";
    public final static String INTERCEPT_INTERCEPT = "INTERCEPT";
    public final static String INTERCEPT_CHOOSE = "CHOOSE";
    /**
     * The same two int codes, 0 and 10002, are also declared under these names in PackageRequest
     * and HandoverRequest.
     */
    public final static int NO_CONFIRM = 0;
    public final static int REQUEST_INTERCEPT = 10002;

    /*
     * 流程操作
     */
    public final static String DO_QUERY_BIGBAG = "INLAND_OPT_QUERY_BIGBAG";//查询包牌袋
    public final static String DO_COMPOSE = "INLAND_OPT_COMPOSE_BIGBAG";// 组包牌袋
    public final static String DO_CANCEL_BIGBAG = "INLAND_OPT_CANCEL_BIGBAG";// 撤销包牌袋
    public final static String DO_FAST_DELIVERY = "INLAND_OPT_FAST_DELIVERY";
    public final static String DO_BATCH_TAKEN = "INLAND_OPT_BATCH_TAKEN";
}
