package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.android.cnwhapp.base.mtop.BaseRequest;
import com.milavan.middleware.common.permission.Permission;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.DoSubmitFaceRecognitionResponse;

/**
 * Records that the user passed today's face check. The code does not show the API name; it is the
 * submit twin of the check request (td.courier.family.judge.need.face.recognition).
 */
@MtopApi(
        api = "mtop.milavan.td.courier.family.submit.face.recognition",
        clazz = DoSubmitFaceRecognitionResponse.class)
public class DoSubmitFaceRecognitionRequest extends BaseRequest {

    private long userId;
    private long accountId;

    public DoSubmitFaceRecognitionRequest(Permission permission) {
        super(permission);
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }
}
