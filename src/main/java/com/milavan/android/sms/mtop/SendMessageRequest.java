/*
 * Collects the parameters for a send-message request: the cpCode, the templateId, the postmanId
 * and the receiver messages, which are kept as one String. SendModel describes one receiver: their
 * phone and name, package ids, parcel number, supplier code and site pick codes. The request's own
 * setters return this for chaining, while some SendModel setters return void.
 */
package com.milavan.android.sms.mtop;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

import java.util.List;

/**
 * The annotation names the send API, declares SendMessageResponse as the reply type and sets the
 * session flag to true.
 */
@MtopApi(api = "mtop.milavan.tms.wireless.smssendops.sendmessage", clazz = SendMessageResponse.class, NEED_SESSION = true)
public class SendMessageRequest extends BaseRequest {

    private String cpCode; // cp标识码
    private String templateId; // 模板Id
    private long postmanId; // 快递员Id
    /**
     * Stored and returned exactly as given; the class does not parse or check this String.
     */
    private String receiverMessages;

    public String getCpCode() {
        return cpCode;
    }

    public SendMessageRequest setCpCode(String cpCode) {
        this.cpCode = cpCode;
        return this;
    }

    public String getTemplateId() {
        return templateId;
    }

    public SendMessageRequest setTemplateId(String templateId) {
        this.templateId = templateId;
        return this;
    }

    public long getPostmanId() {
        return postmanId;
    }

    public SendMessageRequest setPostmanId(long postmanId) {
        this.postmanId = postmanId;
        return this;
    }

    public String getReceiverMessages() {
        return receiverMessages;
    }

    public SendMessageRequest setReceiverMessages(String receiverMessages) {
        this.receiverMessages = receiverMessages;
        return this;
    }

    /**
     * Static nested class, so it can be created without a SendMessageRequest instance.
     */
    public static class SendModel {

        private String receiverPhone;
        private String receiverName;
        /**
         * The setter keeps the caller's list reference, so later changes to that list show through
         * getUpPackageIds.
         */
        private List<String> upPackageIds;
        private String parcelNumber;
        private String supplierCode;            //商家编码
        private String sitePickCodes;

        public String getSitePickCodes() {
            return sitePickCodes;
        }

        /**
         * Returns void, unlike the phone, name and package-id setters, so a chain of calls ends
         * here.
         */
        public void setSitePickCodes(String sitePickCodes) {
            this.sitePickCodes = sitePickCodes;
        }

        public String getReceiverPhone() {
            return receiverPhone;
        }

        public SendModel setReceiverPhone(String receiverPhone) {
            this.receiverPhone = receiverPhone;
            return this;
        }

        public String getReceiverName() {
            return receiverName;
        }

        public SendModel setReceiverName(String receiverName) {
            this.receiverName = receiverName;
            return this;
        }

        public List<String> getUpPackageIds() {
            return upPackageIds;
        }

        public SendModel setUpPackageIds(List<String> upPackageIds) {
            this.upPackageIds = upPackageIds;
            return this;
        }

        public String getParcelNumber() {
            return parcelNumber;
        }

        /**
         * Returns void, so it cannot take part in a chained call.
         */
        public void setParcelNumber(String parcelNumber) {
            this.parcelNumber = parcelNumber;
        }

        public String getSupplierCode() {
            return supplierCode;
        }

        /**
         * Returns void, so a chain of calls cannot continue past this setter.
         */
        public void setSupplierCode(String supplierCode) {
            this.supplierCode = supplierCode;
        }
    }
}
