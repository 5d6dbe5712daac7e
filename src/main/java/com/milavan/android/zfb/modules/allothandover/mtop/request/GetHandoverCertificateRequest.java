/*
 * Declares a request with no fields of its own for the getHandoverCertificate API, version 1.0,
 * whose reply is read as a GetHandoverCertificateResponse.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.request;

import com.milavan.android.zfb.modules.allothandover.mtop.response.GetHandoverCertificateResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

/**
 * The annotation is the only link between this class and its endpoint and reply type. The class
 * adds no request fields, so nothing beyond the base request goes with the call.
 */
@MtopApi(
        api = "mtop.milavan.tms.trans.handover.getHandoverCertificate",
        VERSION = "1.0",
        clazz = GetHandoverCertificateResponse.class)
@MtopProject(project = "20180729-aone2-join-tmallrock")
public class GetHandoverCertificateRequest extends BaseMtopRequest {
    /**
     * The task name is handed straight to BaseMtopRequest, and nothing else is set.
     */
    public GetHandoverCertificateRequest(String taskName) {
        super(taskName);
    }
}
