/*
 * Groups string constants used across the app: flow-type codes, operation-action names, the
 * offline-user marker, permission codes and reason types. Each nested class is only a namespace
 * for public static final strings and holds no state or behaviour.
 */
package com.milavan.android.zfb.utils;

public class ClientDefine {

    /**
     * Type codes kept as strings, so they compare with equals, not numerically.
     */
    public static class FlowType {
        /**
         * 取派件运单
         */
        public static final String DispatchingBillType = "19";
        /**
         * 揽件站点(取件或者签收)
         */
        public static final String SiteType = "0";
    }

    /**
     * Declared as an inner, non-static class; its compile-time constants are still read statically
     * as ClientDefine.DmsOperateAction.X without creating any instance.
     */
    public final class DmsOperateAction {

        /**
         * Each action constant's value is identical to its name, so it can be logged or sent
         * as-is.
         */
        public static final String WEIGHTING = "WEIGHTING";// 称重录入

        public static final String TAKEING = "TAKEING";// 揽收

        public static final String BATCH_TAKING = "BATCH_TAKING";// 批量揽收

        public static final String RECEIVE = "RECEIVE";// 签收

        public static final String BATCH_RECEIVE = "BATCH_RECEIVE";// 批量签收

        public static final String FORCE_RECEIVE = "FORCE_RECEIVE";// 异常强制签收

        public static final String PACKAGING = "PACKAGING";// 打包

        public static final String CANCEL_PACKAGE = "CANCEL_PACKAGE";// 取消打包

        public static final String LST_INBOUND = "LST_INBOUND";// 转运入库

        public static final String LST_OUTBOUND = "LST_OUTBOUND";// 转运拣货

        public static final String VEHICLE = "VEHICLE";// 装车

        public static final String DISPATCH_VEHICLE = "DISPATCH_VEHICLE";//随车装车

        public static final String CANCEL_VEHICLE = "CANCEL_VEHICLE";// 取消装车

        public static final String DISPATCH = "DISPATCH";// 派件

        public static final String CANCEL_DISPATCH = "CANCEL_DISPATCH";// 取消派件

        public static final String FASTER_DISPATCH = "FASTER_DISPATCH";// 闪电派

        public static final String PRINT_ROUTER = "PRINT_ROUTER";// 打印路由

        public static final String PRINT_SURFACE = "PRINT_SURFACE";// 打印面单

        public static final String TMS_ACCEPT = "TMS_ACCEPT"; //车辆到货 确认

        public static final String BACKWARD_RECEIVE = "BACKWARD_RECEIVE";// 揽件退货入库

        /**
         * Shares its description with BACKWARD_RECEIVE but is a separate value, so the two never
         * compare equal.
         */
        public static final String BACKWARD_RECEIVE_V2 = "BACKWARD_RECEIVE_V2";// 揽件退货入库

        public static final String BACKWARD_TRANSFER_RDC = "BACKWARD_TRANSFER_RDC";// 退货二段转运到仓入库

        public static final String BACKWARD_ACCESS = "BACKWARD_ACCESS";// 退货复核

        public static final String BACKWARD_CONSIGMENT = "BACKWARD_CONSIGMENT";// 退货发货

        public static final String RECEIVE_DISPATCH = "RECEIVE_DISPATCH";//揽收派件一体化

        public static final String DISPATCHGAGIN_SEND_SITE = "DISPATCHGAGIN_SEND_SITE";//撤销再派件

        public static final String RETURNGOODS_REJECT = "RETURNGOODS_REJECT";//退件拒收

        public static final String RETURNGOODS_SIGN = "RETURNGOODS_SIGN";//撤销退件

        public static final String RETURNGOODS_2_DISPATCHAGAIN = "RETURNGOODS_2_DISPATCHAGAIN"; //待退件->待再派件 此操作属于 退件接单操作[仅包裹下车使用]

        public static final String RETURNGOODS_SEND_MERCHANT = "RETURNGOODS_SEND_MERCHANT";//寄件站点-退回商家

        public static final String DISPATCHAGAIN_2_RETURNGOODS = "DISPATCHAGAIN_2_RETURNGOODS";//再派->待退件 此操作属于 退件接单操作

    }


    /**
     * 离线揽件标示
     */
    public static class Offline {
        /**
         * A suffix string; the name suggests it is appended to a user identifier, but nothing here
         * appends it.
         */
        public static final String OFFLINE_USER = "_offline";

    }

    /**
     * 权限相关配置
     */
    public static class PermissionCode {
        /**
         * Permission code strings; the values differ from the constant names, so compare against
         * the values, not the names.
         */
        public static final String PG_OFFLINE = "rfoffline";
        public static final String PAGE_DELIVER_OFF_LINE = "rfOfflineConsign";
        public static final String PAGE_DELIVER_OFF_LINE_DATA = "rfOfflineConsignQuery";
    }

    public static class ReasonType {
        /**
         * Reason-type values match their constant names exactly.
         */
        public static final String BackWardToSite = "BackWardToSite";//退件到站点
        public static final String BackWardToConsumer = "BackWardToConsumer";//退件到商家
        public static final String DispathAgain = "DispathAgain";//再派件
        public static final String RejectReceivedBySite = "RejectReceivedBySite";//来件拒收
    }

}
