/*
 * Handles an update-check result by choosing between a silent download in UpdateService and a
 * local broadcast that asks the UI to show an update prompt, optional or forced. The choice
 * depends on the update priority, the current network type and whether the check was manual.
 * onPostExecute decodes the response and shows a toast on network failure or when there is no
 * update. It then branches on priority and finally stores the result through
 * UpdateManager.setLastUpdateResult. The static startService also builds or reuses a loading
 * dialog held in static fields, which is rebuilt when a different context is passed.
 */
package com.milavan.middleware.update.callback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.common.ILogger;
import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.android.update.IUpdateCallback;
import com.alibaba.android.update.NetworkInfo;
import com.alibaba.android.update.UpdateActionType;
import com.alibaba.android.update.UpdateService;
import com.alibaba.android.update4mtl.UpdatePriority;
import com.alibaba.android.update4mtl.Utils;
import com.alibaba.android.update4mtl.data.ResponseData;
import com.milavan.middleware.update.R;
import com.milavan.middleware.update.UpdateManager;
import com.milavan.middleware.update.pojo.UpdateResponseData;

/**
 * 正常更新时的处理方式
 *
 */
public class DefaultUpdateCallback implements IUpdateCallback {
	
	private ILogger				logger;
	private static String		TAG	= "DefaultUpdateCallback";
	/**
	 * True for a user-triggered check; only the NOT_DISTURB_A branch reads it.
	 */
	private boolean				isManual;
	
	private AlertDialog.Builder	mBuilder;
	
	/**
	 * Shared loading dialog and its text view. initLoadingDialog builds them, and later startService
	 * calls reuse them while they pass the same context.
	 */
	public static Dialog        DIALOG;
	public static TextView      DIALOG_TEXTVIEW;
	
	public DefaultUpdateCallback(boolean isManual){
		if (logger == null) {
			logger = (ILogger) ServiceProxyFactory.getProxy().getService("common_logger");
		}
		logger.logd(TAG, "update->DefaultUpdateCallback");
		this.isManual = isManual;
	}
	
	@Override
	public void execute(Context context, Object response) {
		logger.loge(TAG, "update->execute");
	}
	
	@Override
	public void onPreExecute(Context context) {
		logger.logd(TAG, "update->onPreExecute");
	}
	
	@Override
	public void onPostExecute(Context context, Object response) {
		logger.logd(TAG, "update->onPostExecute");
		mBuilder = new AlertDialog.Builder(context);
		if (context == null || response == null) {
			logger.logd(TAG, "请求失败或返回数据为空");
		}
		// A null response fails this instanceof test too and returns here.
		if (!(response instanceof ANResponse)) {
			logger.logd(TAG, "response类型不正确");
			return;
		}
		ANResponse anResponse = (ANResponse) response;
		boolean isNetWorkSuccess = anResponse.getNetworkIsSuccess();
		// Returning here skips setLastUpdateResult, so a failed request leaves the stored result
		// as it was.
		if (!isNetWorkSuccess) {
			Toast.makeText(context, context.getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
			return;
		}
		ResponseData data = Utils.byte2Object(anResponse.getNetworkResponseByteBody());
		// The no-update case still falls through to setLastUpdateResult at the end, so that
		// outcome is stored too.
		if (!data.hasAvailableUpdate) {
			logger.logd(TAG, "没有新版本");
			Toast.makeText(context, context.getResources().getString(R.string.no_new_version), Toast.LENGTH_SHORT).show();
		} else {
			// On an automatic check with NOT_DISTURB_A, none of the later branches match, because
			// they compare other priorities, so nothing is shown or downloaded.
			if (TextUtils.equals(UpdatePriority.NOT_DISTURB_A_TYPE.getValue(), data.updateInfo.pri) && isManual) {
				logger.logd(TAG, "勿扰模式A:不主动提醒，可手动检测，version: " + data.updateInfo.version);
				showDialog(context, data, false);
			} else if (TextUtils.equals(UpdatePriority.SILENT_TYPE.getValue(), data.updateInfo.pri)) {
				logger.logd(TAG, "静默更新C:不区分网络，全静默更新，version: " + data.updateInfo.version);
				startService(context, UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(), data);
			} else if (TextUtils.equals(UpdatePriority.PRI_NORMAL_TYPE.getValue(), data.updateInfo.pri)) {
				logger.logd(TAG, "提示更新：有新版本，version: " + data.updateInfo.version);
				showDialog(context, data, false);
			} else if (TextUtils.equals(UpdatePriority.FORCE_TYPE.getValue(), data.updateInfo.pri)) {
				logger.logd(TAG, "强制更新：有新版本，version: " + data.updateInfo.version);
				// The true flag marks the prompt as forced in the broadcast extra.
				showDialog(context, data, true);
			} else if (TextUtils.equals(UpdatePriority.NOT_DISTURB_B_TYPE.getValue(), data.updateInfo.pri)) {
				logger.logd(TAG, "勿扰模式B:仅wifi下提醒，非wifi下勿扰，可检测，version: " + data.updateInfo.version);
				// The prompt appears only on wifi; on any other network this priority does
				// nothing.
				NetworkInfo.NetWorkType networkType = NetworkInfo.getCurrentNetType(context);
				if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == networkType) {
					showDialog(context, data, false);
				}
			} else if (TextUtils.equals(UpdatePriority.SILENT_A_TYPE.getValue(), data.updateInfo.pri)) {
				logger.logd(TAG, "静默更新A:只wifi下静默更新，在非wifi下无更新，version: " + data.updateInfo.version);
				NetworkInfo.NetWorkType networkType = NetworkInfo.getCurrentNetType(context);
				if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == networkType) {
					startService(context, UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(), data);
				}
			} else if (TextUtils.equals(UpdatePriority.SILENT_B_TYPE.getValue(), data.updateInfo.pri)) {
				logger.logd(TAG, "静默更新B:在wifi下静默更新，在非wifi下提示更新，version: " + data.updateInfo.version);
				NetworkInfo.NetWorkType networkType = NetworkInfo.getCurrentNetType(context);
				if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == networkType) {
					startService(context, UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(), data);
				} else {
					showDialog(context, data, false);
				}
			} else if (TextUtils.equals(UpdatePriority.FORCE_WHEN_WIFI_TYPE.getValue(), data.updateInfo.pri)) {
				logger.logd(TAG, "强制更新：有新版本，version: " + data.updateInfo.version);
				boolean forcePriority = false;
				NetworkInfo.NetWorkType networkType = NetworkInfo.getCurrentNetType(context);
				if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == networkType) {
					forcePriority = true;
				}
				showDialog(context, data, forcePriority);
			}
		}
		// Every decoded result is stored, including the no-update case and priorities that matched
		// no branch.
		UpdateManager.setLastUpdateResult(context, data);
	}
	
	/**
	 * It is static, so it can be called without an instance. It prepares the loading dialog before
	 * starting the service but does not show it.
	 */
	public static void startService(Context context, String action, ResponseData data) {
		if (context == null || TextUtils.isEmpty(action)) {
			return;
		}
		
		initLoadingDialog(context);
		String fileName = com.alibaba.android.update.UpdateManager.getFileNameByString(data.updateInfo.url);
		
		Intent intent = new Intent(context, UpdateService.class);
		intent.setAction(action);
		intent.putExtra("extra_update_download_url", data.updateInfo.url);
		intent.putExtra("extra_update_download_url_patch", data.updateInfo.patchUrl);
		intent.putExtra("extra_update_apk_md5", data.updateInfo.md5);
		intent.putExtra("extra_update_download_file_name", fileName);
		// The download title comes from the app_name string resource.
		intent.putExtra("extra_update_download_title_name", context.getString(R.string.app_name));
		//设置intent的包
		intent.setPackage(context.getPackageName());
		context.startService(intent);
	}
	
	/**
	 * Only an Activity context is finished; any other context is left alone.
	 */
	private void exit(Context context) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			activity.finish();
		}
	}
	
	
	/**
	 * Inflates loading_dialog, starts the loading animation on its image, and keeps tipTextView in
	 * DIALOG_TEXTVIEW so callers can change the tip text. It then wraps the dialog_view layout,
	 * filling the window, in a Dialog styled loading_dialog.
	 */
	public static void initLoadingDialog(Context context) {
        // The dialog is reused only for the context it was built with. A different context
        // builds a new dialog in its place.
        if (DIALOG != null && DIALOG_TEXTVIEW != null && isBuiltWith(context)) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);// 得到加载view
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.dialog_view);// 加载布局
        ImageView imageView = (ImageView) view.findViewById(R.id.img);// 加载动画图片
        DIALOG_TEXTVIEW = (TextView) view.findViewById(R.id.tipTextView);// 提示文本
        // The animation starts while the dialog is built, before anyone shows it.
        imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_anim));// 使用ImageView显示动画
        DIALOG = new Dialog(context, R.style.loading_dialog);
        DIALOG.setContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT));
    }
	
	/**
	 * Unwraps the dialog's context through getBaseContext until it reaches the given context or
	 * something that is not a ContextWrapper. If the dialog's context is a theme wrapper around
	 * activity A, passing A unwraps once and matches. Passing activity B unwraps down to a plain
	 * base context, stops there and returns false.
	 */
	private static boolean isBuiltWith(Context context) {
		Context owner = DIALOG.getContext();
		while (owner instanceof ContextWrapper && owner != context) {
			owner = ((ContextWrapper) owner).getBaseContext();
		}
		return owner == context;
	}
	
	// 通过本地广播通知界面弹出更新提示
	private void showDialog(Context context, ResponseData data, boolean isForce) {
		// Only receivers registered through LocalBroadcastManager for this action in the same
		// process get the intent; the ResponseData is carried wrapped in UpdateResponseData.
		Intent intent = new Intent("com.milavan.middleware.update.UpdateManager.ACTION_UPDATE");
		intent.putExtra("key_update_data", new UpdateResponseData(data));
		intent.putExtra("key_is_force", isForce);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
