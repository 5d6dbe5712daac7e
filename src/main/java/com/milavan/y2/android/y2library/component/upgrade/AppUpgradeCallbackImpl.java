/*
 * Receives the update library's check callbacks, turns the raw network response into update data
 * in onPostExecute and picks, from the update priority, whether to start a silent download, show a
 * prompt dialog or do nothing. Silent paths and the dialog's button both end in startService,
 * which passes the download to UpdateService through an Intent. A forced dialog also finishes the
 * calling Activity after starting the download. One shared instance comes from the Factory holder.
 * Its three flags are set by the chained setters before each check, so the latest values apply to
 * the next callback.
 */
package com.milavan.y2.android.y2library.component.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.update.IUpdateCallback;
import com.alibaba.android.update.NetworkInfo;
import com.alibaba.android.update.UpdateActionType;
import com.alibaba.android.update.UpdateManager;
import com.alibaba.android.update.UpdateService;
import com.alibaba.android.update4mtl.UpdatePriority;
import com.alibaba.android.update4mtl.Utils;
import com.alibaba.android.update4mtl.data.ResponseData;
import com.alibaba.fastjson.JSON;
import com.milavan.y2.android.y2library.R;
import com.milavan.y2.android.y2library.utils.AppUtil;
import com.milavan.y2.android.y2library.utils.DisplayUtil;
import com.milavan.y2.android.y2library.utils.LogUtil;

/**
 * Description: 升级各个阶段的执行方法
 */
public class AppUpgradeCallbackImpl implements IUpdateCallback {

    private static final String TAG = "AppUpgradeCallbackImpl";
    /**
     * Set per check by the caller; only the do-not-disturb A priority reads it, so that priority
     * prompts only on manual checks.
     */
    private boolean isManual = false;
    /**
     * Only forwarded to UpdateService as the patch switch extra; it plays no part in choosing a
     * branch.
     */
    private boolean isPatchOn = false;
    /**
     * Forwarded as the MD5 switch extra alongside the expected MD5 taken from the response.
     */
    private boolean isMd5On = false;

    /**
     * Private so the only instance is the one held by Factory.
     */
    private AppUpgradeCallbackImpl() {

    }

    /**
     * Each setter returns this, so a caller can configure the shared instance in one chain before
     * handing it to the update library.
     */
    public AppUpgradeCallbackImpl setManual(boolean manual) {
        isManual = manual;
        return this;
    }

    public AppUpgradeCallbackImpl setPatchOn(boolean patchOn) {
        isPatchOn = patchOn;
        return this;
    }

    public AppUpgradeCallbackImpl setMd5On(boolean md5On) {
        isMd5On = md5On;
        return this;
    }

    /**
     * Factory's static field is created when Factory is first loaded, on the first call here, and
     * class loading guarantees that happens once.
     */
    public static AppUpgradeCallbackImpl getInstance() {
        return Factory.instance;
    }


    /**
     * onPreExecute and execute only log entry and exit; every decision is made in onPostExecute.
     */
    @Override
    public void onPreExecute(Context context) {
        LogUtil.i(TAG, "onPreExecute   <---");
        LogUtil.i(TAG, "onPreExecute   --->");
    }

    @Override
    public void execute(Context context, Object o) {
        LogUtil.i(TAG, "execute   <---");
        LogUtil.i(TAG, "execute   --->");
    }

    @Override
    public void onPostExecute(Context context, Object o) {
        LogUtil.i(TAG, "onPostExecute   <---");
        LogUtil.i(TAG, "onPostExecute   versionCode: " + AppUtil.getVersionCode(context) + ", versionName: " + AppUtil.getVersionName(context));
        if (context == null || o == null) {
            LogUtil.e(TAG, "请求失败或返回数据为空");
        }
        // A null o also fails this instanceof test, so a missing response stops here even though
        // the check above only logs it.
        if (!(o instanceof ANResponse)) {
            LogUtil.e(TAG, "response类型不正确");
            return;
        }
        ANResponse response = (ANResponse) o;
        // A network failure ends the callback with no dialog and no download.
        if (!response.getNetworkIsSuccess()) {
            LogUtil.e(TAG, "网络异常");
            return;
        }
        // Deserialises the response body bytes into ResponseData; every branch below reads
        // updateInfo's pri, version, url and other fields from this object.
        ResponseData responseData = Utils.byte2Object(response.getNetworkResponseByteBody());
        LogUtil.i(TAG, "onPostExecute, responseData: " + JSON.toJSONString(responseData));

        // With no update available, nothing happens beyond logging.
        if (!responseData.hasAvailableUpdate) {
            LogUtil.i(TAG, "没有新版本");
        }else {
            // 是否连接wifi
            boolean isWifi = (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == NetworkInfo.getCurrentNetType(context));

            // Priorities are compared as strings against each UpdatePriority value, and a value
            // matching none of them shows and downloads nothing. Do-not-disturb A on an automatic
            // check (isManual false) also reaches no action, since the later branches test other
            // values. Wifi is computed once above, and only the B, silent A, silent B and
            // force-when-wifi branches use it.
            if (TextUtils.equals(UpdatePriority.NOT_DISTURB_A_TYPE.getValue(), responseData.updateInfo.pri) && isManual) {
                // 不打扰模式A:不主动提醒，可手动检测
                LogUtil.i(TAG, "勿扰模式A:不主动提醒，可手动检测，version: " + responseData.updateInfo.version);

                showUpgradeDialog(context, responseData, false);

            }else if (TextUtils.equals(UpdatePriority.SILENT_TYPE.getValue(), responseData.updateInfo.pri)) {
                // 静默更新C:不区分网络，全静默更新
                LogUtil.i(TAG, "静默更新C:不区分网络，全静默更新，version: " + responseData.updateInfo.version);

                startService(context, UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(), responseData);

            }else if (TextUtils.equals(UpdatePriority.PRI_NORMAL_TYPE.getValue(), responseData.updateInfo.pri)) {
                // 提示更新:有新版本
                LogUtil.i(TAG, "提示更新：有新版本，version: " + responseData.updateInfo.version);

                showUpgradeDialog(context, responseData, false);

            }else if (TextUtils.equals(UpdatePriority.FORCE_TYPE.getValue(), responseData.updateInfo.pri)) {
                // 强制更新:有新版本则强制更新
                LogUtil.i(TAG, "强制更新：有新版本，version: " + responseData.updateInfo.version);

                // Forced: the dialog can't be dismissed, and pressing download also finishes the
                // Activity.
                showUpgradeDialog(context, responseData, true);

            }else if (TextUtils.equals(UpdatePriority.NOT_DISTURB_B_TYPE.getValue(), responseData.updateInfo.pri)) {
                // 不打扰模式B:仅wifi下提醒，非wifi下勿扰, 可检测
                LogUtil.i(TAG, "勿扰模式B:仅wifi下提醒，非wifi下勿扰，可检测，version: " + responseData.updateInfo.version);

                // Off wifi this priority does nothing at all.
                if (isWifi) {
                    showUpgradeDialog(context, responseData, false);
                }

            }else if (TextUtils.equals(UpdatePriority.SILENT_A_TYPE.getValue(), responseData.updateInfo.pri)) {
                // 静默更新A:仅wifi下静默更新，在非wifi下无更新
                LogUtil.i(TAG, "静默更新A:只wifi下静默更新，在非wifi下无更新，version: " + responseData.updateInfo.version);

                if (isWifi) {
                    startService(context, UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(), responseData);
                }

            }else if (TextUtils.equals(UpdatePriority.SILENT_B_TYPE.getValue(), responseData.updateInfo.pri)) {
                // 静默更新B:在wifi下静默更新，在非wifi下提示更新
                LogUtil.i(TAG, "静默更新B:在wifi下静默更新，在非wifi下提示更新，version: " + responseData.updateInfo.version);

                // Silent B downloads silently on wifi and otherwise falls back to the ordinary
                // optional dialog.
                if (isWifi) {
                    startService(context, UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(), responseData);
                }else {
                    showUpgradeDialog(context, responseData, false);
                }

            }else if (TextUtils.equals(UpdatePriority.FORCE_WHEN_WIFI_TYPE.getValue(), responseData.updateInfo.pri)) {
                // 强制更新D:仅wifi下强制更新，在非wifi下提示更新
                LogUtil.i(TAG, "强制更新：有新版本，version: " + responseData.updateInfo.version);

                // isWifi doubles as the force flag: on wifi the dialog is forced, while on mobile
                // data the user can cancel it.
                showUpgradeDialog(context, responseData, isWifi);
            }
        }
        LogUtil.i(TAG, "onPostExecute   --->");
    }

    /**
     * Builds an explicit Intent for UpdateService in this app's package and starts it with the
     * given action. Silent download and download-and-install both go through here and differ only
     * in the action.
     */
    private void startService(Context context, String action, ResponseData responseData) {

        // Without a context the Intent can't be built, and without an action the service gets no
        // instruction, so both cases only log and return.
        if (context == null || TextUtils.isEmpty(action)) {
            LogUtil.e(TAG, "startService invalid parameters!");
            return;
        }

        // The saved file name is derived from the full APK URL, not from the patch URL.
        String fileName = UpdateManager.getFileNameByString(responseData.updateInfo.url);

        Intent i = new Intent(context, UpdateService.class);
        i.setAction(action);
        i.putExtra("extra_update_download_url", responseData.updateInfo.url);
        i.putExtra("extra_update_download_url_patch", responseData.updateInfo.patchUrl);
        i.putExtra("extra_update_apk_md5", responseData.updateInfo.md5);
        i.putExtra("extra_md5_is_switch_on", isMd5On);
        i.putExtra("extra_patch_is_switch_on", isPatchOn);
        i.putExtra("extra_update_download_file_name", fileName);
        i.putExtra("extra_update_download_title_name", context.getString(R.string.app_name));
        i.setPackage(context.getPackageName());
        context.startService(i);
    }

    /**
     * Builds a bottom-anchored dialog from dialog_upgrade that shows the new version and release
     * notes; isForce decides whether the user can dismiss it.
     */
    private void showUpgradeDialog(final Context context, final ResponseData responseData, final boolean isForce) {
        final Dialog dialog = new Dialog(context, R.style.UpgradeDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_upgrade, null);
        TextView tvVersion = (TextView) contentView.findViewById(R.id.dialog_upgrade_version);
        TextView tvInfo = (TextView) contentView.findViewById(R.id.dialog_upgrade_info);
        Button btnDownload = (Button) contentView.findViewById(R.id.dialog_upgrade_download);

        tvVersion.setText(String.format("更新提醒，最新版本%s", responseData.updateInfo.version));
        tvInfo.setText(responseData.updateInfo.info);
        // A click starts a download-and-install with the same response, shows a toast and closes
        // the dialog.
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startService(context, UpdateActionType.ACTION_DOWNLOAD_INSTALL.toString(), responseData);
                Toast.makeText(context, "开始下载...", Toast.LENGTH_SHORT).show();
                dialog.dismiss();

                // Finishing comes after the service start, so the download is already requested
                // when the Activity goes away.
                if (isForce) {
                    // 强制后需退出应用
                    exit(context);
                }
            }
        });

        // With BOTTOM gravity, lp.y is the distance from the bottom edge, so the vertical margin
        // lifts the dialog off the screen's bottom.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.x = 0;
        lp.y = context.getResources().getDimensionPixelOffset(R.dimen.dialog_upgrade_margin_ver);
        // Width is the screen width minus the horizontal margin on each side; for example, a 1080
        // px screen with a 40 px margin gives 1080 - 80 = 1000 px.
        lp.width = DisplayUtil.getScreenMetrics(context).x - context.getResources().getDimensionPixelOffset
                (R.dimen.dialog_upgrade_margin_hor) * 2;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialog.setContentView(contentView);
        // A forced dialog ignores back presses and outside touches, so the download button is the
        // only way to close it.
        dialog.setCancelable(!isForce);
        dialog.setCanceledOnTouchOutside(!isForce);
        dialog.show();
    }

    /**
     * Only an Activity context can be finished; any other context leaves the app running.
     */
    private void exit(Context context) {
        // 强制升级后需退出应用
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.finish();
        }
    }

    /**
     * Holder class: the instance is not built during AppUpgradeCallbackImpl's own static
     * initialisation, only when getInstance first touches Factory.
     */
    private static class Factory {
        private static AppUpgradeCallbackImpl instance = new AppUpgradeCallbackImpl();
    }
}
