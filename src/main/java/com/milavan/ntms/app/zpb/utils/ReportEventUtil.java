/*
 * Builds TrackParams for tracking events, using the string event codes 100 to 107 defined here.
 * One builder fills the waybill number, full address and creation coordinates from a WayBillItem.
 * The other carries only a waybill code and asks for immediate upload. Both turn on Wi-Fi data
 * only when openReportWifi finds the "reportwifi" flag set in the remote JSON config.
 */
package com.milavan.ntms.app.zpb.utils;

import com.alibaba.fastjson.JSONObject;
import com.milavan.middleware.common.config.Config;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.wireless.locus.TrackParams;

/**
 * 埋点工具类
 */
public class ReportEventUtil {
    public static final String EVENT_ARRIVER = "100";//1.司机到达取货地点
    public static final String EVENT_PICK = "101";//2.司机取货
    public static final String EVENT_SIGN = "102";//3.司机签收
    public static final String EVENT_PART_SIGN = "103";//4.司机部分签收
    public static final String EVENT_REJECTION = "104";//5.司机拒签
    public static final String EVENT_RETENTION = "105";//6.司机留仓
    public static final String EVENT_TRANSFER = "106";//7.司机转运
    public static final String EVENT_RETURN = "107";//8.司机退仓
    private static final String KEY_WAYBILLCODE = "waybillCode";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_GEO = "geo";
    public static final String KEY_ORDERCODE = "orderCode";
    public static final String KEY_REMARK = "remark";
    public static final String KEY_OPEN_WIFI = "reportwifi";

    /**
     * item must not be null, because its getters are called without checks. Immediate upload is
     * not requested here, so TrackParams keeps its default.
     */
    public static TrackParams createTrackParamsByWaybillItem(String eventId, WayBillItem item){
        TrackParams params = new TrackParams();
        params.setEventId(eventId);
        params.addParams(KEY_WAYBILLCODE,item.getWaybillNo());
        params.addParams(KEY_ADDRESS,item.getFullAddress());
        params.addParams(KEY_GEO,item.getCreateGis());
        if (openReportWifi()){
            params.setWithWifi(true);
        }
        return params;
    }

    public static TrackParams createTrackParamsByWaybillId(String eventId, String waybillCode){
        TrackParams params = new TrackParams();
        params.setEventId(eventId);
        params.addParams(KEY_WAYBILLCODE,waybillCode);
        // Only this builder asks for immediate upload.
        params.setUploadImmediately(true);
        if (openReportWifi()){
            params.setWithWifi(true);
        }
        return params;
    }

    /**
     * Returns false when the config is null, the key is missing or its value is null, so an absent
     * flag keeps Wi-Fi reporting off.
     */
    public static boolean openReportWifi(){
        JSONObject orangeConfig = Config.getOrangeConfig();
        if (orangeConfig==null){
            return false;
        }
        if (orangeConfig.containsKey(KEY_OPEN_WIFI)){
            Boolean reportwifi = orangeConfig.getBoolean(KEY_OPEN_WIFI);
            if (reportwifi==null){
                return false;
            }else {
                return reportwifi;
            }
        }
        return false;
    }

}
