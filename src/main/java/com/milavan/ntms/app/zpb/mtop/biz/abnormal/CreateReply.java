package com.milavan.ntms.app.zpb.mtop.biz.abnormal;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Holder of the request and response that add a reply (text, or image keys) to an exception. The
 * API name follows the exception facade's siblings; the code does not show it.
 */
public class CreateReply {

    @MtopApi(api = "mtop.milavan.tms.wireless.facade.exception.createreply", clazz = CreateReplyResponse.class)
    static public class CreateReplyRequest extends BaseRequest {
        public long exceptionId;
        public String exceptionReplyContent;
        public long replyCreater;
        public List<String> exceptionReplyImageList;
    }

    static public class CreateReplyResponse extends BaseOutDo {
        public Object data;

        @Override
        public Object getData() {
            return data;
        }
    }
}
