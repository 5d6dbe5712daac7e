package com.milavan.ntms.app.main.mtop.response;

import com.milavan.middleware.mtop.MtopApi;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Today's figures of the signed-in postman, shown as the badges of the work tiles.
 */
@MtopApi(api = "mtop.milavan.sms.practice.site.getindexnum", clazz = GetUserDataResponse.class)
public class GetUserDataResponse extends BaseOutDo {
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /** 预到件 */
        public int siteReceivedNum;
        /** 已发件 */
        public int hadSendNum;
        /** 待发件 */
        public int needSendNum;
        /** 未真实签收 */
        public int signNotRealCount;
        /** 预约派送 */
        public int reservationDeliveryCount;
        /** 到付未付 (postman) */
        public int cashCodUnpaid;
        /** 到付未付 (site) */
        public int cashCodUnpaid4Site;
        /** 揽收 */
        public int collectionCount;
    }
}
