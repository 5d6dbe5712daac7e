/*
 * Groups API counter names in the nested ApiCounter class, with the comment above each naming the
 * operation counted. Unlike ConstantBiz and ConstantClick, these values carry no prefix, and each
 * string is its constant's name in lower case.
 */
package com.milavan.middleware.common.analytics.constant;

public class ConstantCounter {

    /**
     * Static nested holder, referred to as ConstantCounter.ApiCounter.NAME; nothing in this class
     * reads the values.
     */
    public static final class ApiCounter {
        //扫描运单号
        public final static String TMS_NORMAL_SCAN = "tms_normal_scan";
        //待办拍照揽件
        public final static String TMS_ORDER_SCANBOXFORPICK = "tms_order_scanboxforpick";
        //待办揽件扫码确认
        public final static String TMS_ORDER_DOPICKING = "tms_order_dopicking";
        //待办发起议价成功
        public final static String TMS_ORDER_REQFORDELAY = "tms_order_reqfordelay";
        //到件模块到件
        public final static String TMS_GENERAL_ARRIVESITE = "tms_general_arrivesite";
        //待办根据箱号到件
        public final static String TMS_SCANBOX_ARRIVESITE = "tms_scanbox_arrivesite";
        //提取箱号
        public final static String TMS_LISTBOXES_CNT = "tms_listboxes_cnt";
        //到件-异常件到件
        public final static String TMS_NEW_GENERAL_ARRIVESITE = "tms_new_general_arrivesite";
        //到件-异常件批量到件
        public final static String TMS_NEW_SCANBOX_ARRIVESITE = "tms_new_scanbox_arrivesite";
        //转件调拨模块到件
        public final static String TMS_DOTRANSFERS_SCAN = "tms_dotransfers_scan";
        //退件-已退件签收总数
        public final static String TMS_REFUSESIGN_SUCCESS = "tms_refusesign_success";
        //退件-单号添加
        public final static String TMS_DORETURNS_SCAN = "tms_doreturns_scan";
        //签收-签收列表待签收
        public final static String TMS_SIGIN_SUCCESS = "tms_sigin_success";
        //换乘-封车
        public final static String TMS_STATION_SEAL = "tms_station_seal";
        //换乘-拆封车
        public final static String TMS_STATION_UNSEAL = "tms_station_unseal";
        //出港-装车封车
        public final static String TMS_VEHICLE_LOCKING = "tms_vehicle_locking";
        //出港-强发
        public final static String TMS_VEHICLE_FORCE_UNSEAL = "tms_vehicle_force_unseal";
        //拆封车
        public final static String TMS_VEHICLE_UNSEAL = "tms_vehicle_unseal";
        //蓝牙枪扫码
        public final static String TMS_BLUETOOTH_SCAN = "tms_bluetooth_scan";

    }


}
