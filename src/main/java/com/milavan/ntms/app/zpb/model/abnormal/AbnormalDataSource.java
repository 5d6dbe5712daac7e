package com.milavan.ntms.app.zpb.model.abnormal;

import com.milavan.umbra.common.bridge.listener.IUmbraListener;

/**
 * The exception module's data calls: each sends one request under a request code and answers the
 * listener through MtopImpl.
 */
public interface AbnormalDataSource {

    void requestTypeList(int requestCode, IUmbraListener listener, String exceptionType);

    void requestAbnormalList(int requestCode, IUmbraListener listener, String currentPage, boolean isFinish);

    void requestReplyList(int requestCode, long exceptionId, IUmbraListener listener);

    void requestCreateReplyContent(int requestCode, long exceptionId, String content, IUmbraListener listener);

    void queryWaybillno(int requestCode, String waybillno, IUmbraListener listener);

    void checkOrderCode(int requestCode, String orderCode, String codeType, String verificationCode, IUmbraListener listener);
}
