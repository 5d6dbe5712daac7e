/*
 * Requests the device configuration list for the current user and permission code through MtopMgr.
 * It adds each entry that passes GetConfigResponse.isValid to AppConfig's device list, dumps the
 * list, and reports through UTUtils whether this device counts as a PDA. The request is
 * asynchronous: results arrive in mOnMtopResultListener, and failures are only logged.
 */
package com.milavan.android.login.activity;

import com.milavan.android.login.mtop.request.GetConfigRequest;
import com.milavan.android.login.mtop.response.GetConfigResponse;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.middleware.common.config.UTUtils;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.Dlog;
import com.milavan.middleware.common.utils.StringUtils;

import java.util.List;

/**
 * 管理设备配置信息
 * 拉取配置后更新 AppConfig内部数据
 */
public class ConfigManager {

    private static final String TAG = "ConfigManager";
    /**
     * Read when the request is built, so setPermissionCode must be called before RequestData to
     * take effect.
     */
    private String mPermissionCode = "doSiteArrived"; // 默认为该code权限
    /**
     * A single listener shared by every request made through this instance.
     */
    private MtopMgr.MtopSubscriber<GetConfigResponse> mOnMtopResultListener
            = new MtopMgr.MtopSubscriber<GetConfigResponse>() {
        @Override
        public void onError(Throwable e, Object arg) {
            Dlog.d(TAG, "get config failed: " + e);
            if(e != null && e instanceof MtopMgr.MtopException){
                MtopMgr.MtopException ex = (MtopMgr.MtopException) e;
                StringUtils.isBlank(ex.getErrorMsg());
            }
        }

        @Override
        protected void onResult(GetConfigResponse result, Object arg) {
            // A null result or null data is ignored, leaving AppConfig unchanged.
            if(result == null || result.getData() == null)
                return;
            setData(result);
        }
    };


    public void setPermissionCode(String permissionCode) {
        mPermissionCode = permissionCode;
    }

    public void RequestData(){
        onRequestData();
    }

    private void onRequestData() {
        MtopMgr.requestMtop(
                new MtopMgr.OnMtopSubscribe(getConfigRequest()),
                new MtopMgr.MtopTransformer(),
                mOnMtopResultListener
        );
    }

    private GetConfigRequest getConfigRequest() {
        GetConfigRequest request = new GetConfigRequest(this.mPermissionCode);
        // The postman id is the user id that UserManager holds at request time.
        request.setPostmanId(UserManager.getUserInfo().getUserId());
        return request;
    }

    private void setData(GetConfigResponse response) {
        List<GetConfigResponse.Config> list = response.getData().getConfig();
        Dlog.d(TAG, "total: " + list.size() + "\n");

        // Each valid entry is added as it is read; invalid entries are only logged.
        for(int i=0; i<list.size(); i++){
            GetConfigResponse.Config c = list.get(i);
            Dlog.d(TAG, "i= " + i + "facturer: " + c.facturer
                    + " brand: " + c.brand
                    + " hw: " + c.hw
                    + " model: " + c.model
                    + " osVersion: " + c.osVersion);
            if(GetConfigResponse.isValid(c)){
                Dlog.d(TAG, "valid device config, add to list");
                AppConfig.getInstance().addDevice(c.facturer, c.brand, c.hw, c.model, c.osVersion);
            }
        }

        AppConfig.dumpDeviceList();

        // Evaluated after the loop, so it runs after this pass's additions to AppConfig.
        UTUtils.eventDeviceType(AppConfig.isThisPDA());
    }

}
