/*
 * Maps a reply describing one site's delivery staff, with the payload two levels deep as
 * data.data: the site id, its location text, and delivery counts per person and per work group,
 * all counts held as strings. getData creates an empty wrapper on first access, so the outer level
 * is never null, though data.data inside it can still be.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class PostmanGetdistributeResponse extends BaseOutDo {
    public static class DataBean {
        public String siteId;
        public String gis;
        public List<PostmanDeliveryDetail> postmanDeliveryDetails;
        public List<WorkGroupDeliveryDetail> workGroupDeliveryDetails;

        public static class PostmanDeliveryDetail {
            public String userId;
            public String userName;
            public String phone;
            public String gender;
            public String gis;
            public String sendedCount;
            public String unsendCount;
            public String pickedCount;
            public String poiId;
            /**
             * Starts false on each new detail; none of the code shown here changes it.
             */
            public boolean isSelect = false;
        }

        /**
         * Declared without static, so each instance can only be created through an enclosing
         * DataBean object.
         */
        public class WorkGroupDeliveryDetail {
            public String name;
            public String fullcode;
            public String gis;
            public String sendedCount;
            public String unsendCount;
            public String unpickCount;
            public String pickedCount;
            public List<PostmanDeliveryDetail> postmanDeliveryDetailVOs;
        }
    }

    public class Data {
       public DataBean data;


    }

    public Data data;

    @Override
    public Data getData() {
        if(null == data) {
            data = new Data();
        }
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

}
