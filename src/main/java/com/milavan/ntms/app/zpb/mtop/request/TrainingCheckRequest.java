/*
 * Carries one user id to the training check; the MtopApi annotation pairs it with
 * TrainingCheckResponse.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.TrainingCheckResponse;

/**
 * Asks whether the postman has passed the training that self pick-up requires.
 */
@MtopApi(api = "mtop.milavan.sms.practice.site.trainingcheck", clazz = TrainingCheckResponse.class)
public class TrainingCheckRequest extends BaseRequest {

    private long userId;

    /**
     * Calls the no-argument BaseRequest constructor, unlike the requests built with a permission
     * code, and sets userId at once; setUserId can still replace it.
     */
    public TrainingCheckRequest(long userId) {
        super();
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
