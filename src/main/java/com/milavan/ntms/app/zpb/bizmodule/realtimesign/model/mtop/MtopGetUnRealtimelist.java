/*
 * Describes the server call that lists non-realtime signs; the MtopApi annotation binds Request to
 * the API name and to Response as its reply type. The reply nests a list of DataBean rows inside
 * DataBeanX, and RealtimeItemData.convert turns each row into a screen row.
 */
package com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.mtop;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopGetUnRealtimelist {
    @MtopApi(api = "mtop.milavan.tms.wireless.facade.gis.querynotrealtimesigning", clazz = MtopGetUnRealtimelist.Response.class)
    public static class Request extends BaseRequest {
        public int type;	//请求类型为1
        public long postmanId; //网点内唯一
        public String receiptDateStart; //签收时间
    }

    public static class Response  extends BaseOutDo {
        public DataBeanX data;
        @Override
        public Object getData() {
            // Creates an empty holder on first access so getData never returns null, though the
            // inner list can still be null.
            if (data == null) {
                data = new DataBeanX();
            }
            return data;
        }

        public static class DataBeanX {
            public List<DataBean> data;
            public static class DataBean {
                public String upPackageId; //运单号
                public String receiverAddress; //详细地址，脱敏展示
                public String recipienceGisDistance; //距离，客户坐标位置和签收人所在坐标
                public String recipienceGis; //签收坐标位置
                public String createGis; //客户位置
            }
        }
    }
}
