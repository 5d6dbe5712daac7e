/*
 * Describes the server call that corrects a waybill's location. MtopApi binds Request to its API
 * name and Response type, and RealtimeDataSourceMtop fills in the request fields.
 */
package com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.mtop;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopUnRealtimeCorrect {
    @MtopApi(api = "mtop.milavan.tms.wireless.facade.gis.correct", clazz = MtopUnRealtimeCorrect.Response.class)
    public static class Request extends BaseRequest {
        public String upPackageId; //运单号
        public String postmanCurrentGis; //当前坐标位置
        public String correctAddress; //更正地址
        public String correctGis; //更正坐标位置
        public int type;	//请求类型为1
        public long postmanId; //网点内唯一
    }

    public static class Response  extends BaseOutDo {
        public DataBean data;
        @Override
        public Object getData() {
            // Lazily creates the holder, so getData never returns null even when the reply carries
            // no data.
            if (data == null) {
                data = new DataBean();
            }
            return data;
        }

        public static class DataBean {
            public String data;
        }
    }
}
