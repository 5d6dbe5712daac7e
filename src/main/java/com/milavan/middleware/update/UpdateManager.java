/*
 * Wraps the Update4MTL client: init registers a logger proxy and then initializes Update4MTL, and
 * execute forwards an update check with its callback. The last update response is kept as a
 * fastjson string under the key updateInfo, in a private SharedPreferences file of the same name.
 * setLastUpdateResult writes it, and getLastUpdateResult reads it back, returning null when
 * nothing is stored or reading fails. showDialog converts an UpdateResponseData into a
 * ResponseData and, when an update is available, asks the user to download. In forced mode that
 * dialog cannot be cancelled, and either button finishes the hosting Activity.
 */
package com.milavan.middleware.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.anynetwork.core.IANService;
import com.alibaba.android.common.ILogger;
import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.android.update.IUpdateCallback;
import com.alibaba.android.update.UpdateActionType;
import com.alibaba.android.update4mtl.Update4MTL;
import com.alibaba.android.update4mtl.UpdateRequestParams;
import com.alibaba.android.update4mtl.data.ResponseData;
import com.alibaba.android.update4mtl.data.ResponseUpdateInfo;
import com.alibaba.fastjson.JSON;
import com.milavan.middleware.update.callback.DefaultUpdateCallback;
import com.milavan.middleware.update.logger.LoggerServiceProxy;
import com.milavan.middleware.update.pojo.UpdateResponseData;

/**
 * 升级逻辑管理类
 */
public class UpdateManager {

    public static final String ACTION_UPDATE = "com.milavan.middleware.update.UpdateManager.ACTION_UPDATE";
    public static final String KEY_UPDATE_DATA = "key_update_data";
    public static final String KEY_IS_FORCE = "key_is_force";
    public static final String UPDATEINFO = "updateInfo";
    public static boolean DEBUG = false;

    /**
     * 初始化 UpdateManager
     *
     * @param appKey
     * @param ttid
     * @param environment
     */
    public static void init(Context appContext, String appKey, String secretKey, int environment, String ttid,
            IANService anService) {
        // Registers LoggerServiceProxy with ServiceProxyFactory. The catch blocks in this class
        // get their ILogger through ServiceProxyFactory.getProxy().
        initLog(appContext);
        Update4MTL.getInstance().init(appContext, appKey, secretKey, environment, ttid, anService);
    }

    public static void execute(Activity activity, UpdateRequestParams params, IUpdateCallback callback) {
        Update4MTL.getInstance().execute(activity, params, callback);
    }


    private static void initLog(Context confContext) {
        ServiceProxyFactory.registerProxy(new LoggerServiceProxy(confContext));
    }

    /**
     * @return 返回空，表示没有触发过版本升级的更新
     */
    public static ResponseData getLastUpdateResult(Context context) {
        // Any failure, such as malformed stored JSON, is logged and ends in the final null.
        // Callers therefore cannot tell it apart from the nothing-stored case.
        try {
            SharedPreferences sharedPreferences = context
                    .getSharedPreferences(UPDATEINFO, Context.MODE_PRIVATE);

            String updateInfoStr = sharedPreferences.getString(UPDATEINFO,
                    "");

            if (!TextUtils.isEmpty(updateInfoStr)) {

                ResponseData updateInfo = JSON.parseObject(updateInfoStr,
                        ResponseData.class);

                return updateInfo;

            } else {
                return null;
            }

        } catch (Exception ex) {
            ((ILogger) (ServiceProxyFactory.getProxy().getService("common_logger")))
                    .loge("getLastUpdateResult", "getLastUpdateResult", ex);
        }
        return null;
    }

    /**
     * 保存最近一次的升级信息到本地
     */
    public static void setLastUpdateResult(Context context, ResponseData responseData) {
        try {

            // Serializes the whole ResponseData. Each save overwrites the single stored entry, and
            // commit writes synchronously before returning.
            String result = JSON.toJSON(responseData).toString();

            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;

            SharedPreferences sharedPreferences = context
                    .getSharedPreferences(UPDATEINFO, Context.MODE_PRIVATE);

            sharedPreferences.edit().putString(UPDATEINFO, result).commit();

        } catch (Exception ex) {
            ((ILogger) (ServiceProxyFactory.getProxy().getService("common_logger")))
                    .loge("saveUpdateInfo", "saveUpdateInfo", ex);
        }
    }


    public static void showDialog(final Context context, UpdateResponseData updateData, boolean isForce) {

        // Nothing is shown for null input or, after conversion, when no update is available or
        // updateInfo is missing.
        if (context == null || updateData == null) {
            return;
        }

        final ResponseData data = updateData.convert2ResponseData();

        ResponseUpdateInfo updateInfo = data.updateInfo;

        if (!data.hasAvailableUpdate || updateInfo == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.update_CustomDialog);

        String startUpdate = context.getResources().getString(R.string.download_start);
        String cancelUpadate = context.getResources().getString(R.string.download_cancel);

        // A forced update makes the dialog non-cancellable, so back presses cannot dismiss it and
        // the two buttons are the only way out.
        builder.setCancelable(!isForce);
        builder.setMessage(updateInfo.info);
        builder.setPositiveButton(startUpdate,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Starts the download-and-install action with the converted data, then
                        // dismisses. In forced mode the Activity is finished right after the
                        // download is started.
                        DefaultUpdateCallback.startService(context,
                                UpdateActionType.ACTION_DOWNLOAD_INSTALL.toString(), data);
                        dialog.dismiss();
                        if (isForce) {
                            exit(context);
                        }
                    }
                });
        builder.setNegativeButton(cancelUpadate,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining a forced update also finishes the Activity, so the user cannot
                        // keep using it without updating.
                        dialog.dismiss();
                        if (isForce) {
                            exit(context);
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * Only an Activity context can be finished. For any other context exit does nothing and the
     * screen stays open.
     */
    private static void exit(Context context) {
        if ( context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.finish();
        }
    }
}
