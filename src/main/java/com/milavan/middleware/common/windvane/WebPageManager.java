package com.milavan.middleware.common.windvane;

import com.milavan.middleware.common.config.Config;

/**
 * The H5 pages that work tiles open, on the pre-release or the online page host, for the chosen
 * distribution centre.
 */
public class WebPageManager {

    private static String host() {
        return Config.isPrepare() ? "https://page-pre.example" : "https://page.example";
    }

    /**
     * 车辆到件监控
     */
    public static String getPageVehicleArrival(String distCenterId) {
        return host() + "/mcn/zpb-vehicle-arrival/index.html#/?distCenterId=" + distCenterId;
    }

    /**
     * 移动站点车辆到件监控
     */
    public static String getPageMovingVehicleArrival(String distCenterId) {
        return host() + "/mcn/zpb-moving-vehicle-arrival/index.html#/?distCenterId=" + distCenterId;
    }
}
