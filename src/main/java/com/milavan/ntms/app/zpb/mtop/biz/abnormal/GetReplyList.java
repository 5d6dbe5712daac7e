package com.milavan.ntms.app.zpb.mtop.biz.abnormal;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalConversationData;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Holder of the request and response of an exception's reply thread. The API name follows the
 * exception facade's siblings; the code does not show it.
 */
public class GetReplyList {

    @MtopApi(api = "mtop.milavan.tms.wireless.facade.exception.getreplylist", clazz = GetReplyListResponse.class)
    static public class GetReplyListRequest extends BaseRequest {
        public long exceptionId;
    }

    static public class GetReplyListResponse extends BaseOutDo {
        public Result data;

        @Override
        public Result getData() {
            return data;
        }
    }

    static public class Result {
        public List<AbnormalConversationData> data;

        public List<AbnormalConversationData> getData() {
            return data;
        }
    }
}
