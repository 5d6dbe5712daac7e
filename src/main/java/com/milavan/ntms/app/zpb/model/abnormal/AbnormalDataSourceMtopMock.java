/*
 * An alternate AbnormalDataSource that sends the same request types through MtopImpl, but with
 * fixed or reduced parameters. requestTypeList sends only the level. requestAbnormalList sends the
 * fixed cpCode "wx" and puts the open/closed flag in exceptionStatus rather than isClose.
 * queryWaybillno and checkOrderCode have empty bodies, so they send nothing and never call the
 * listener.
 */
package com.milavan.ntms.app.zpb.model.abnormal;

import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.CreateReply;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.GetAbnormalListRequest;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.GetAbnormalTypeListRequest;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.GetReplyList;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;

public class AbnormalDataSourceMtopMock implements AbnormalDataSource{
    /**
     * Unlike the main source, no node type or node id is set here.
     */
    @Override
    public void requestTypeList(int requestCode, IUmbraListener listener, String exceptionType) {
        GetAbnormalTypeListRequest request = new GetAbnormalTypeListRequest();
        request.setLevel(exceptionType);
        MtopImpl.requestMtop(requestCode, request, listener);
    }

    /**
     * cpCode is the literal "wx" and the user id is taken from UserManager.getUserInfo(); page
     * size is 10, and isFinish true sends "CLOSE", false sends "OPEN".
     */
    @Override
    public void requestAbnormalList(int requestCode, IUmbraListener listener, String currentPage, boolean isFinish) {
        GetAbnormalListRequest request = new GetAbnormalListRequest();
        request.setCpCode("wx");
        request.setPageSize(String.valueOf(10));
        request.setCurrentPage(currentPage);
        request.setExceptionStatus(isFinish ? "CLOSE" : "OPEN");
        request.setUserId(UserManager.getUserInfo().getUserId());
        MtopImpl.requestMtop(requestCode, request, listener);
    }

    @Override
    public void requestReplyList(int requestCode, long exceptionId, IUmbraListener listener) {
        GetReplyList.GetReplyListRequest request = new GetReplyList.GetReplyListRequest();
        request.exceptionId = exceptionId;
        MtopImpl.requestMtop(requestCode, request, listener);
    }

    @Override
    public void requestCreateReplyContent(int requestCode, long exceptionId, String content, IUmbraListener listener) {
        CreateReply.CreateReplyRequest request = new CreateReply.CreateReplyRequest();
        request.exceptionId = exceptionId;
        request.exceptionReplyContent = content;
        request.replyCreater = UserManager.getUserId();
        MtopImpl.requestMtop(requestCode, request, listener);
    }

    /**
     * Empty body: no request is sent and the listener is never called.
     */
    @Override
    public void queryWaybillno(int requestCode, String waybillno, IUmbraListener listener) {

    }

    /**
     * Empty body for every codeType, so no request is sent and the listener is never called.
     */
    @Override
    public void checkOrderCode(int requestCode, String orderCode, String codeType, String verificationCode, IUmbraListener listener) {

    }
}
