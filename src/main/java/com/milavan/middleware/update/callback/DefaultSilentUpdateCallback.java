/*
 * Handles an update-check result by decoding the ANResponse body into ResponseData and, when an
 * update is available under any of seven listed priorities, starting UpdateService with the
 * silent-download action. onPostExecute runs the checks and the priority match, then hands off to
 * startService. startService packs the download url, patch url, md5, a file name taken from the
 * url, and the app name from the constructor into the intent. The logger is looked up under
 * "common_logger" in the constructor and is used by every callback.
 */
package com.milavan.middleware.update.callback;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.common.ILogger;
import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.android.update.IUpdateCallback;
import com.alibaba.android.update.UpdateActionType;
import com.alibaba.android.update.UpdateManager;
import com.alibaba.android.update.UpdateService;
import com.alibaba.android.update4mtl.UpdatePriority;
import com.alibaba.android.update4mtl.Utils;
import com.alibaba.android.update4mtl.data.ResponseData;

/**
 * 有新版本时，对所有已知的更新优先级均直接静默下载
 */
public class DefaultSilentUpdateCallback implements IUpdateCallback {
	
	private ILogger			logger;
	/**
	 * The simple class name serves as the log tag.
	 */
	private static String	TAG	= DefaultSilentUpdateCallback.class.getSimpleName();
	
	/**
	 * Sent to UpdateService as the download title extra.
	 */
	private String			mAppName;
	
	public DefaultSilentUpdateCallback(String appName){
		if (logger == null) {
			logger = (ILogger) ServiceProxyFactory.getProxy().getService("common_logger");
		}
		logger.logd(TAG, "update->DefaultSilentUpdateCallback");
		mAppName = appName;
	}
	
	@Override
	public void execute(Context context, Object response) {
	}
	
	@Override
	public void onPreExecute(Context context) {
		logger.logd(TAG, "update->onPreExecute");
	}
	
	@Override
	public void onPostExecute(Context context, Object response) {
		logger.logd(TAG, "update->onPostExecute");
		
		if (context == null || response == null) {
			logger.logd(TAG, "请求失败或返回数据为空");
		}
		// A null response also fails this instanceof test, so it returns here as well.
		if (!(response instanceof ANResponse)) {
			logger.logd(TAG, "response类型不正确");
			return;
		}
		ANResponse anr = (ANResponse) response;
		// Utils.byte2Object turns the raw response body bytes into ResponseData.
		ResponseData data = Utils.byte2Object(anr.getNetworkResponseByteBody());
		if (!data.hasAvailableUpdate) {
			logger.logd(TAG, "没有新版本");
			return;
		}
		// Any priority outside these seven starts nothing; for example NOT_DISTURB_B_TYPE gets no
		// download from this callback.
		if (TextUtils.equals(UpdatePriority.PRI_NORMAL_TYPE.getValue(), data.updateInfo.pri)
			|| TextUtils.equals(UpdatePriority.SILENT_TYPE.getValue(), data.updateInfo.pri)
			|| TextUtils.equals(UpdatePriority.FORCE_WHEN_WIFI_TYPE.getValue(), data.updateInfo.pri)
			|| TextUtils.equals(UpdatePriority.FORCE_TYPE.getValue(), data.updateInfo.pri)
			|| TextUtils.equals(UpdatePriority.SILENT_A_TYPE.getValue(), data.updateInfo.pri)
			|| TextUtils.equals(UpdatePriority.SILENT_B_TYPE.getValue(), data.updateInfo.pri)
			|| TextUtils.equals(UpdatePriority.NOT_DISTURB_A_TYPE.getValue(), data.updateInfo.pri)) {
			logger.logd(TAG, "有新版本，version: " + data.updateInfo.version + ", pri: " + data.updateInfo.pri);
			startService(context, UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(), data);
		}
	}
	
	private void startService(Context context, String action, ResponseData data) {
		// Nothing is started when there is no context or the action is empty.
		if (context == null || TextUtils.isEmpty(action)) {
			return;
		}
		
		// The library UpdateManager derives the saved file name from the full download url.
		String fileName = UpdateManager.getFileNameByString(data.updateInfo.url);
		
		Intent intent = new Intent(context, UpdateService.class);
		intent.setAction(action);
		intent.putExtra("extra_update_download_url", data.updateInfo.url);
		intent.putExtra("extra_update_download_url_patch", data.updateInfo.patchUrl);
		intent.putExtra("extra_update_apk_md5", data.updateInfo.md5);
		intent.putExtra("extra_update_download_file_name", fileName);
		intent.putExtra("extra_update_download_title_name", mAppName);
		logger.logd(TAG, "update->startService");
		//设置intent的包
		intent.setPackage(context.getPackageName());
		// The extras set above travel with the intent under these fixed key strings.
		context.startService(intent);
	}
}
