/*
 * Reads site statistics that arrive as a JSON string inside the reply's data wrapper, along with a
 * success flag. getData parses that string with Gson into Data, a flat set of package counts,
 * rates and plan fields.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import android.text.TextUtils;

import com.google.gson.Gson;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetSiteDataResponse extends BaseOutDo {
    private boolean success;

    private SiteData data;

    @Override
    public Data getData() {
        if (data == null || TextUtils.isEmpty(data.data)) {
            return null;
        }
        return new Gson().fromJson(data.data, Data.class);
    }

    public boolean isSuccess() {
        return success;
    }

    public class SiteData {
        public String data;
    }

    public class Data {
        public int toPickPackage;
        public int pickedTodayPackage;
        public int pickedHistoryPackage;
        public int toArrivePackage;
        public int todayArrivedPackage;
        public int successedDeliveryPackage;
        public int retentedDeliveryPackage;
        public String successedDeliveryRate;
        public String todaySuccessedDeliveryRate;
        public int todaySuccessedDeliveryPackage;


        public int toFeedbackPackage;
        public int rejectedPackage;
        public int errorArrivedPackage;
        public int transferOutsitePackage;
        public int toTransferOutsitePackage;
        public int returnOutsitePackage;
        public int returnOnCallFailPackage;
        public int toAuditPackage;
        public int lostPackage;
        public int retentedDeliveryPackage24;

        public String wirelessRate;
        public String realTimeRate;

        public String planArrive1;
        public String planArrive2;
    }
}
