/*
 * Request for the face-recognition check, carrying a user id. It builds on the permission-based
 * BaseRequest and at construction copies in the id of the dist center selected in UserManager.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.android.cnwhapp.base.mtop.BaseRequest;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.permission.Permission;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.CheckFaceRecognitionResponse;

@MtopApi(
        api = "mtop.milavan.td.courier.family.judge.need.face.recognition",
        clazz = CheckFaceRecognitionResponse.class)
public class CheckFaceRecognitionRequest extends BaseRequest {

    private long userId;

    public CheckFaceRecognitionRequest(Permission permission) {
        super(permission);
        // The id is copied only when a center is selected and the inherited id is still 0 or
        // below, so a positive id already set is kept.
        if (UserManager.getSelectDistCenter() != null) {
            if (getDistCenterId() <= 0) {
                setDistCenterId(UserManager.getSelectDistCenter().getId());
            }
        }
    }

    /**
     * 用户id
     */
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
