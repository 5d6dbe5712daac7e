/*
 * Asks the backend for a compensation count for the current user and distribution center, then
 * shows that count as progress on two router page entries. The static request() builds an instance
 * from UserManager data and sends it asynchronously through AppMtopHelper. On success it writes
 * the same count to both the postman and the station compensation list pages. Errors and loading
 * callbacks do nothing, so a failed call leaves both pages as they were.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.android.cnwhapp.base.mtop.BaseRequest;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.AppMtopHelper;
import com.milavan.middleware.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.ZPBRouterManager;
import com.milavan.ntms.app.zpb.mtop.response.GetCompensationHintCountResponse;

import mtopsdk.mtop.domain.MtopResponse;

@MtopApi(api = "mtop.milavan.ecc.compensation.countinfo.get", clazz = GetCompensationHintCountResponse.class)
public class GetCompensationHintCountRequest extends BaseRequest {

    private String nodeId;
    private String userId;

    /**
     * Ties the request to the postman compensation list page entry, which is also one of the two
     * entries updated on success.
     */
    public GetCompensationHintCountRequest() {
        super(ZPBRouterManager.PAGE_COMPENSATION_RECORD_LIST_POSTMAN);
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public static void request() {
        final GetCompensationHintCountRequest request = new GetCompensationHintCountRequest();
        // Concatenating with an empty string converts each id to its text form for the String
        // fields.
        request.setNodeId("" + UserManager.getDefaultDistCenterId());
        request.setUserId("" + UserManager.getUserId());
        AppMtopHelper.asyncRequest(request, new AppMtopHelper.OnMtopResultListener<GetCompensationHintCountResponse>() {
            @Override
            public void onMtopSuccess(GetCompensationHintCountResponse response, BaseMtopRequest request, Object o) {
                // A null response or null data skips both updates.
                if(response != null && response.getData() != null) {
                    // Both page entries get the same count and the same fixed trailing arguments.
                    ZPBRouterManager.PAGE_COMPENSATION_RECORD_LIST_POSTMAN.setProgress(response.getData().count, 0, true, false);
                    ZPBRouterManager.PAGE_COMPENSATION_RECORD_LIST_STATION.setProgress(response.getData().count, 0, true, false);
                }
            }

            // Failures are dropped silently, so neither page entry is updated.
            @Override
            public void onMtopError(MtopResponse response, BaseMtopRequest request, Throwable e, Object o) {

            }

            @Override
            public void onLoading(BaseMtopRequest request, Object o) {

            }
        }, null);

    }
}
