/*
 * Supplies the global tracking parameters that describe the signed-in user and the device, built
 * fresh each time getGlobalParams is called. User values come from UserManager and device values
 * from AppConfig and android.os.Build, all gathered into one ParamsHelper whose map is returned.
 */
package com.milavan.ntms.app.zpb.analytics;

import android.os.Build;

import com.milavan.middleware.common.config.AppConfig;
import com.milavan.middleware.common.entity.user.UserInfo;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.wireless.sdk.tracker.IGlobalParams;
import com.milavan.wireless.sdk.tracker.ParamsHelper;

import java.util.Map;

public class TrackGlobalParam implements IGlobalParams {

    @Override
    public Map<String, String> getGlobalParams() {
        // With no signed-in user, every user parameter below is passed as null, while the device
        // parameters are still filled in.
        UserInfo userInfo = UserManager.getUserInfo();

        ParamsHelper paramsHelper = new ParamsHelper();
        // The numeric user id is turned into a string by concatenating it with an empty string.
        paramsHelper.addParam("gbl_user_id", userInfo == null ? null : userInfo.getUserId() + "");
        paramsHelper.addParam("gbl_user_account", userInfo == null ? null : userInfo.getLoginId());
        paramsHelper.addParam("gbl_user_nick", userInfo == null ? null : userInfo.getName());
        paramsHelper.addParam("gbl_user_phone", userInfo == null ? null : userInfo.getPhone());
        paramsHelper.addParam("gbl_user_cpcode", userInfo == null ? null : userInfo.getCpCode());
        paramsHelper.addParam("gbl_device_ispda", AppConfig.isThisPDA());
        paramsHelper.addParam("gbl_device_os_type", "android");
        // The platform API level is passed as a number, not as a version name.
        paramsHelper.addParam("gbl_device_os_v_code", Build.VERSION.SDK_INT);
        paramsHelper.addParam("gbl_device_app_v_code", AppConfig.getInstance().getVersionCode());
        paramsHelper.addParam("gbl_device_app_v_name", AppConfig.getInstance().getVersionName());
        paramsHelper.addParam("gbl_device_manufacturer", Build.MANUFACTURER);
        paramsHelper.addParam("gbl_device_brand", Build.BRAND);
        paramsHelper.addParam("gbl_device_model", Build.MODEL);
        return paramsHelper.getParams();
    }
}
