/*
 * Single entry point of the SMS module for server calls and for waybill data. Each request method
 * builds one request object, fills in the caller's fields and hands it to MtopImpl.requestMtop
 * with the caller's what and listener, so the answer reaches that listener tagged with that what.
 * Most requests carry the courier id and company code, read from UserManager at call time.
 * listTmplParams and getSMSAnnounce carry neither, and deleteTemplate carries only the id. Waybill
 * lookups go to the host's ISMSDataHandler once setDataHandler has run, and are answered with null
 * before that.
 */
package com.milavan.android.sms.manager;

import com.alibaba.fastjson.JSON;
import com.milavan.android.sms.model.bill.BillItem;
import com.milavan.android.sms.model.bill.BillItemGroup;
import com.milavan.android.sms.mtop.AddSMSTmplRequest;
import com.milavan.android.sms.mtop.AuditTmplContentRequest;
import com.milavan.android.sms.mtop.BuySMSPkgRequest;
import com.milavan.android.sms.mtop.ConfirmNotesRequest;
import com.milavan.android.sms.mtop.DeleteTmplRequest;
import com.milavan.android.sms.mtop.GetSMSRemainRequest;
import com.milavan.android.sms.mtop.ListBuyHistoryRequest;
import com.milavan.android.sms.mtop.ListSMSSendRecordRequest;
import com.milavan.android.sms.mtop.ListTmplParamsRequest;
import com.milavan.android.sms.mtop.ResendMessageRequest;
import com.milavan.android.sms.mtop.SMSAnnounceRequest;
import com.milavan.android.sms.mtop.SendMessageRequest;
import com.milavan.android.sms.mtop.ShowAllTmplsRequest;
import com.milavan.android.sms.mtop.ShowAuditedTmplsRequest;
import com.milavan.android.sms.mtop.ShowBuyNotesRequest;
import com.milavan.android.sms.mtop.ShowSMSPkgsRequest;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;

import java.util.List;

/**
 * 短信数据管理: the SMS module's requests, each signed with the logged-in courier (postmanId) and
 * company (cpCode), answered to the listener under the caller's what; and the waybill data that
 * the host app hands in through its ISMSDataHandler.
 */
public class SMSDataMgr {

    /**
     * Built eagerly at class load, so instance() never returns null and all callers share one
     * handler.
     */
    private static final SMSDataMgr sInstance = new SMSDataMgr();

    /**
     * Null until the host calls setDataHandler. Both waybill lookups check it anew on each call.
     */
    private ISMSDataHandler mDataHandler;

    public static SMSDataMgr instance() {
        return sInstance;
    }

    /**
     * Replaces any earlier handler. Passing null brings back the null-answer fallback.
     */
    public void setDataHandler(ISMSDataHandler dataHandler) {
        mDataHandler = dataHandler;
    }

    /** Without a host handler the listener hears null: the waybill could not be had. */
    public void requestBillItem(String uniqueKey, ISMSDataListener<BillItem> dataListener, Object params) {
        if (mDataHandler == null) {
            if (dataListener != null) {
                // Answered at once on the calling thread, with the caller's params passed back
                // unchanged. A null listener simply hears nothing.
                dataListener.onResult(null, params);
            }
            return;
        }
        // With a handler present, the key, listener and params go through as given. When and on
        // which thread the answer comes is up to the host.
        mDataHandler.requestBillItem(uniqueKey, dataListener, params);
    }

    /** Without a host handler the listener hears null: there are no groups to import. */
    public void requestBillItemGroup(ISMSDataListener<List<BillItemGroup>> dataListener, Object params) {
        if (mDataHandler == null) {
            if (dataListener != null) {
                dataListener.onResult(null, params);
            }
            return;
        }
        mDataHandler.requestBillItemGroup(dataListener, params);
    }

    // ------------------------------------------------------------------ templates

    public void listTmplParams(int what, IUmbraListener listener) {
        // Sent without courier id or company code.
        MtopImpl.requestMtop(what, new ListTmplParamsRequest(), listener);
    }

    public void getAuditedTmpls(int what, IUmbraListener listener) {
        MtopImpl.requestMtop(what, new ShowAuditedTmplsRequest().setPostmanId(postmanId()).setCpCode(cpCode()),
                listener);
    }

    /** every template submitted, with its audit state */
    public void getAllTmpls(int what, IUmbraListener listener) {
        MtopImpl.requestMtop(what, new ShowAllTmplsRequest().setPostmanId(postmanId()).setCpCode(cpCode()), listener);
    }

    public void addSMSTmpl(int what, IUmbraListener listener, String templateName, String templateContent,
                           List<String> contParams) {
        // Name, content and its parameter list travel together. auditTmplContent sends the same
        // fields in a different request type.
        MtopImpl.requestMtop(what, new AddSMSTmplRequest().setPostmanId(postmanId()).setCpCode(cpCode())
                .setTemplateName(templateName).setTemplateContent(templateContent).setContParams(contParams), listener);
    }

    public void auditTmplContent(int what, IUmbraListener listener, String templateName, String templateContent,
                                 List<String> contParams) {
        MtopImpl.requestMtop(what, new AuditTmplContentRequest().setPostmanId(postmanId()).setCpCode(cpCode())
                .setTemplateName(templateName).setTemplateContent(templateContent).setContParams(contParams), listener);
    }

    public void deleteTemplate(int what, IUmbraListener listener, List<Long> templateIds) {
        // Takes a list of ids, so several templates can go in one call. No company code is set
        // here.
        MtopImpl.requestMtop(what, new DeleteTmplRequest().setPostmanId(postmanId()).setTemplateIds(templateIds),
                listener);
    }

    // ------------------------------------------------------------------ sending

    /** The receivers travel as one JSON array string. */
    public void sendMessage(int what, IUmbraListener listener, String templateId,
                            List<SendMessageRequest.SendModel> receivers) {
        // fastjson turns the receivers into one JSON array string, so an empty list goes out as
        // "[]".
        MtopImpl.requestMtop(what, new SendMessageRequest().setPostmanId(postmanId()).setCpCode(cpCode())
                .setTemplateId(templateId).setReceiverMessages(JSON.toJSONString(receivers)), listener);
    }

    public void listSMSSendRecord(int what, IUmbraListener listener, String receiverName, String receiverMobile,
                                  long sendStartTime, long sendEndTime, int pageNumber, int pageSize) {
        // Paged query. Name, phone, send-time range and paging values are passed as given, with no
        // checks here.
        MtopImpl.requestMtop(what, new ListSMSSendRecordRequest().setPostmanId(postmanId()).setCpCode(cpCode())
                .setReceiverName(receiverName).setReceiverMobile(receiverMobile)
                .setSendStartTime(sendStartTime).setSendEndTime(sendEndTime)
                .setPageNumber(pageNumber).setPageSize(pageSize), listener);
    }

    public void resendMessage(int what, IUmbraListener listener, long messageId, String recievePhone) {
        MtopImpl.requestMtop(what, new ResendMessageRequest().setPostmanId(postmanId()).setCpCode(cpCode())
                .setMessageId(messageId).setRecievePhone(recievePhone), listener);
    }

    public void getSMSAnnounce(int what, IUmbraListener listener) {
        // Like listTmplParams, this is sent without courier id or company code.
        MtopImpl.requestMtop(what, new SMSAnnounceRequest(), listener);
    }

    // ------------------------------------------------------------------ packages

    public void getSMSRemain(int what, IUmbraListener listener) {
        MtopImpl.requestMtop(what, new GetSMSRemainRequest().setPostmanId(postmanId()).setCpCode(cpCode()), listener);
    }

    public void getSMSPkgs(int what, IUmbraListener listener) {
        MtopImpl.requestMtop(what, new ShowSMSPkgsRequest().setPostmanId(postmanId()).setCpCode(cpCode()), listener);
    }

    public void buySMSPkg(int what, IUmbraListener listener, long smsPackageId, int packageNum) {
        // Package id and count are passed unchecked, so a count of zero or less still goes out.
        MtopImpl.requestMtop(what, new BuySMSPkgRequest().setPostmanId(postmanId()).setCpCode(cpCode())
                .setSmsPackageId(smsPackageId).setPackageNum(packageNum), listener);
    }

    public void listBuyHistory(int what, IUmbraListener listener, int pageNumber, int pageSize) {
        MtopImpl.requestMtop(what, new ListBuyHistoryRequest().setPostmanId(postmanId()).setCpCode(cpCode())
                .setPageNumber(pageNumber).setPageSize(pageSize), listener);
    }

    public void showBuyNotes(int what, IUmbraListener listener) {
        MtopImpl.requestMtop(what, new ShowBuyNotesRequest().setPostmanId(postmanId()).setCpCode(cpCode()), listener);
    }

    public void confirmNotes(int what, IUmbraListener listener) {
        // Its answer has the same shape as showBuyNotes's, as ShowBuyNotesResponse notes.
        MtopImpl.requestMtop(what, new ConfirmNotesRequest().setPostmanId(postmanId()).setCpCode(cpCode()), listener);
    }

    /**
     * Read on each call rather than cached, so a new login shows up in the very next request.
     */
    private static long postmanId() {
        return UserManager.getUserId();
    }

    private static String cpCode() {
        return UserManager.getCpCode();
    }
}
