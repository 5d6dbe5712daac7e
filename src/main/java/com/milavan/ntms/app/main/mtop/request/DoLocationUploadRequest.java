/*
 * Request for the position-upload API named in the annotation. It carries a postman id and the
 * current positions as a single string whose format is set by the caller. Unlike the ranking
 * requests, the permission code comes from the caller through the constructor.
 */
package com.milavan.ntms.app.main.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.main.mtop.response.DoLocationUploadResponse;

@MtopApi(api = "mtop.milavan.sms.practice.site.putposition", clazz = DoLocationUploadResponse.class)
public class DoLocationUploadRequest extends BaseRequest {
    private String currentPositions;
    private long postmanId;

    public String getCurrentPositions() {
        return currentPositions;
    }

    public void setCurrentPositions(String currentPositions) {
        this.currentPositions = currentPositions;
    }

    public long getPostmanId() {
        return postmanId;
    }

    public void setPostmanId(long postmanId) {
        this.postmanId = postmanId;
    }

    public DoLocationUploadRequest(String permissionCode) {
        super(permissionCode);
    }
}
