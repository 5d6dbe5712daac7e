/*
 * Declares the request and response shapes for the pos configuration call. ConfigListRequest
 * carries paging and a cp code, and its MtopApi annotation binds it to ConfigListResponse for
 * decoding. The response nests three levels deep: response data, inner data, then a list of device
 * entries. Each entry holds a device code and its action names in posActionLis.
 */
package com.milavan.ntms.app.zpb.bizmodule.pos;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 *  Mtop pos获取列表接口
 *
 */

public class PosMtop {

    /**
     *   返回对象
     */
    public static class ConfigListResponse extends BaseOutDo
    {
        public DataBeanXX data;

        /**
         * Never returns null: on first access it creates an empty DataBeanXX, so the field is
         * non-null after this call even when the response carried no data.
         */
        @Override
        public Object getData() {
            if( this.data == null) {
                this.data = new DataBeanXX();
            }
            return this.data;
        }

        public static class DataBeanXX {


            public String code;

            public DataBeanX data;

            public static class DataBeanX {


                public String count;
                public String currentPage;
                public List<DataBean> data;

                public static class DataBean {
                    /**
                     * id : 1
                     * posCode : LANDI_A8
                     * posAction : ["消费","签到","撤销","结算","打印"]
                     * status : Y
                     */

                    public String id;
                    public String gmtCreate;
                    public String cpCode;
                    public String posCode;
                    public String posAction;
                    public String status;
                    public String cpName;
                    public List<String> posActionLis;


                }
            }
        }
    }

    /**
     * Ties this request to the API name and to the response class used to decode the reply.
     */
    @MtopApi(api = "mtop.milavan.tms.device.getPosConf", clazz = PosMtop.ConfigListResponse.class)
    public static class ConfigListRequest extends BaseRequest{

        /**
         *  当前页
         */
        public int pageNum;

        /**
         *  每页条数
         */
        public int pageSize;

        /**
         *  cp编码
         */
        public String cpCode;


        @Override
        public String toString() {
            return "ConfigListRequest{" +
                    "pageNum=" + pageNum +
                    ", pageSize=" + pageSize +
                    ", cpCode='" + cpCode + '\'' +
                    '}';
        }
    }
}
