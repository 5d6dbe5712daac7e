/*
 * Builds the request objects for the abnormal-order screens and sends each one through
 * MtopImpl.requestMtop, tagged with the caller's requestCode so that the listener can tell the
 * replies apart. Each method fills its request from its arguments plus session values read from
 * UserManager: product id, selected distribution center, user info and user id. No state is kept
 * between calls. A field that comes from the session is set only when the matching UserManager
 * value is non-null, so a missing session leaves that field unset. queryWaybillno and
 * checkOrderCode can return without sending anything, and then the listener is never called.
 */
package com.milavan.ntms.app.zpb.model.abnormal;

import android.text.TextUtils;

import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.CheckOrderCodeRequest;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.CreateReply;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.GetAbnormalListRequest;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.GetAbnormalTypeListRequest;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.GetReplyList;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.QueryWaybillno;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;

public class AbnormalDataSourceMtop implements AbnormalDataSource {

    /**
     * Node type comes from the current product id; node id is added only when a distribution
     * center is selected, otherwise the request goes out without it.
     */
    @Override
    public void requestTypeList(int requestCode, IUmbraListener listener, String exceptionType) {
        GetAbnormalTypeListRequest request = new GetAbnormalTypeListRequest();
        request.setLevel(exceptionType);
        request.setNodeType(UserManager.getCurrentProductId());
        if (UserManager.getSelectDistCenter() != null) {
            request.setNodeId(UserManager.getSelectDistCenter().getId());
        }
        MtopImpl.requestMtop(requestCode, request, listener);
    }

    /**
     * Page size is fixed at 10 and currentPage is passed through unchanged; isFinish true sends
     * isClose "CLOSE", false sends "OPEN". cpCode and userId are left unset when there is no user
     * info.
     */
    @Override
    public void requestAbnormalList(int requestCode, IUmbraListener listener, String currentPage, boolean isFinish) {

        GetAbnormalListRequest request = new GetAbnormalListRequest();

        if (UserManager.getUserInfo() != null) {
            request.setCpCode(UserManager.getUserInfo().getCpCode());
        }
        request.setPageSize(String.valueOf(10));

        request.setCurrentPage(currentPage);
        request.setIsClose(isFinish ? "CLOSE" : "OPEN");

        if (UserManager.getUserInfo() != null) {
            request.setUserId(UserManager.getUserInfo().getUserId());
        }

        MtopImpl.requestMtop(requestCode, request, listener);
    }

    @Override
    public void requestReplyList(int requestCode, long exceptionId, IUmbraListener listener) {

        GetReplyList.GetReplyListRequest request = new GetReplyList.GetReplyListRequest();
        request.exceptionId = exceptionId;
        MtopImpl.requestMtop(requestCode, request, listener);
    }

    /**
     * The reply author is taken from UserManager.getUserId() rather than from the caller.
     */
    @Override
    public void requestCreateReplyContent(int requestCode, long exceptionId, String content, IUmbraListener listener) {
        CreateReply.CreateReplyRequest request = new CreateReply.CreateReplyRequest();
        request.exceptionId = exceptionId;
        request.exceptionReplyContent = content;
        request.replyCreater = UserManager.getUserId();
        MtopImpl.requestMtop(requestCode, request, listener);
    }

    @Override
    public void queryWaybillno(int requestCode, String waybillno, IUmbraListener listener) {
        // A null or empty waybill number returns early, so no request is sent and the listener
        // gets no callback.
        if (TextUtils.isEmpty(waybillno)){
            return;
        }
        QueryWaybillno.Request request = new QueryWaybillno.Request();
        request.waybillNo = waybillno;
        MtopImpl.requestMtop(requestCode, request, listener);
    }

    @Override
    public void checkOrderCode(int requestCode, String orderCode, String codeType, String verificationCode, IUmbraListener listener) {
        // Only codeType "1" sends a request; any other value, including null, returns with no
        // callback. Because of this check, Long.valueOf(codeType) below always parses 1.
        if ("1".equals(codeType)){
            CheckOrderCodeRequest request = new CheckOrderCodeRequest();
            if (UserManager.getSelectDistCenter() != null) {
                request.setNodeId(UserManager.getSelectDistCenter().getId());
            }
            // The order code and the verification code are each set only when non-empty.
            if (!TextUtils.isEmpty(orderCode)){
                request.setOrderCode(orderCode);
            }
            request.setCodeType(Long.valueOf(codeType));
            if (!TextUtils.isEmpty(verificationCode)){
                request.setVerificationCode(verificationCode);
            }
            MtopImpl.requestMtop(requestCode, request, listener);
        }
    }
}
