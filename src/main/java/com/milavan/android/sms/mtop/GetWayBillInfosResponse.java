/*
 * Carries one waybill lookup result: getData() returns Data, whose getData() returns a single
 * WayBillInfo with the receiver's phone, name and upPackageId. The upPackageId in the reply lets
 * callers compare it with the id they sent. WayBillInfo and Data are non-static inner classes tied
 * to an enclosing response instance.
 */
package com.milavan.android.sms.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetWayBillInfosResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public GetWayBillInfosResponse setData(Data data) {
        this.data = data;
        return this;
    }

    public class WayBillInfo {
        private String receiverPhone;
        private String receiverName;
        private String upPackageId;

        public String getReceiverPhone() {
            return receiverPhone;
        }

        public WayBillInfo setReceiverPhone(String receiverPhone) {
            this.receiverPhone = receiverPhone;
            return this;
        }

        public String getReceiverName() {
            return receiverName;
        }

        public WayBillInfo setReceiverName(String receiverName) {
            this.receiverName = receiverName;
            return this;
        }

        public String getUpPackageId() {
            return upPackageId;
        }

        public WayBillInfo setUpPackageId(String upPackageId) {
            this.upPackageId = upPackageId;
            return this;
        }
    }

    public class Data {
        /**
         * A single object, not a list, so one lookup yields at most one WayBillInfo.
         */
        private WayBillInfo data;

        public WayBillInfo getData() {
            return data;
        }

        public Data setData(WayBillInfo data) {
            this.data = data;
            return this;
        }
    }
}
