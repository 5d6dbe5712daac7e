/*
 * Handles the result of an update check. onPostExecute turns the network response into a
 * ResponseData, keeps it in mResponseData and, going by the update priority and the current
 * network type, either starts UpdateService for a silent download or shows a prompt dialog.
 * Accepting the prompt calls beginUpdate, which starts a download-and-install through the service.
 * It then either shows the success dialog at once, or shows a pending dialog and registers a
 * downloads ContentObserver plus an ACTION_DOWNLOAD_COMPLETE receiver. Both listeners lead to
 * downloadProgressUpdate, which looks up the stored download id in DownloadManager and switches
 * among the progress, success and failure dialogs.
 */
package com.milavan.ntms.app.main.widget.update;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.update.IUpdateCallback;
import com.alibaba.android.update.NetworkInfo;
import com.alibaba.android.update.UpdateActionType;
import com.alibaba.android.update.UpdatePreference;
import com.alibaba.android.update.UpdateService;
import com.alibaba.android.update4mtl.UpdatePriority;
import com.alibaba.android.update4mtl.Utils;
import com.alibaba.android.update4mtl.data.ResponseData;
import com.alibaba.android.update4mtl.data.ResponseUpdateInfo;
import com.milavan.middleware.common.utils.Dlog;
import com.milavan.middleware.common.utils.PackageUtils;
import com.milavan.middleware.update.R;
import com.milavan.middleware.update.UpdateManager;
import com.milavan.middleware.update.callback.DefaultUpdateCallback;
import com.milavan.ntms.app.main.widget.dialog.TmsProgressDialog;
import com.milavan.umbra.activity.ActivityStack;

import java.io.File;
import java.net.URI;

public class TmsUpdateCallbase implements IUpdateCallback {
    private static String TAG = "TmsUpdateCallbase";
    /**
     * True when the user started the check. It makes the "no new version" toast appear and lets
     * the NOT_DISTURB_A priority show a dialog; on an automatic check both stay silent.
     */
    private boolean manual;
    /**
     * Result of the latest successful check, set in onPostExecute before any branching.
     * beginUpdate, the progress handler and the receiver read this field rather than their own
     * parameters, so a newer check replaces what a running download flow uses.
     */
    private ResponseData mResponseData;
    /**
     * Non-null once registerContentObserver has created it. unregisterContentObserver sets it back
     * to null, so the next beginUpdate builds a fresh observer with the then-current force flag.
     */
    private DownloadContentObserver mDownloadContentObserver;
    /**
     * Created on first registration and nulled on unregistration, so unregisterDownloadReceiver
     * does nothing when called twice.
     */
    private DownloadCompleteReceiver mDownloadCompleteReceiver;
    /**
     * Built lazily on the first RUNNING status seen, and set back to null by
     * closeTmsProgressDialog so a later download builds a new one.
     */
    private TmsProgressDialog mTmsProgressDialog;
    /**
     * Single slot shared by the pending, failed and success dialogs. Each show method dismisses
     * the previous dialog before replacing it, so at most one of them is held.
     */
    private Dialog mResultDialog;

    public TmsUpdateCallbase(boolean manual) {
        this.manual = manual;
    }

    @Override
    public void execute(Context context, Object postData) {
        Dlog.d(TAG, "update->execute");
    }


    @Override
    public void onPreExecute(Context context) {
        Dlog.d(TAG, "update->onPreExecute");
    }

    /**
     * 在网络请求结束后调用
     */
    @Override
    public void onPostExecute(Context context, Object o) {
        Dlog.d(TAG, "update->onPostExecute");
        if (context == null || o == null) {
            Dlog.d(TAG, "请求失败或返回数据为空");
        }
        // A null o also fails this instanceof test and returns here, before any toast or result is
        // stored.
        if (!(o instanceof ANResponse)) {
            Dlog.d(TAG, "response类型不正确");
            return;
        }

        ANResponse response = (ANResponse) o;

        // On a network failure the method returns before setLastUpdateResult, so the previously
        // saved result is kept.
        if (!response.getNetworkIsSuccess()) {
            Toast.makeText(context, context.getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            return;
        }

        // Deserializes the raw response body bytes into a ResponseData through the update
        // library's Utils.
        ResponseData data = Utils.byte2Object(response.getNetworkResponseByteBody());

        mResponseData = data;
        if (!data.hasAvailableUpdate) {
            Dlog.d(TAG, "没有新版本");
            if (manual) {
                Toast.makeText(context, context.getResources().getString(R.string.no_new_version), Toast.LENGTH_SHORT).show();
            }

        } else {
            // The priority string is compared with each UpdatePriority value in turn, and the
            // first match wins. A pri that matches none of them takes no action, but the result is
            // still saved below. Because of the manual condition, an automatic check skips this
            // branch.
            if (TextUtils.equals(UpdatePriority.NOT_DISTURB_A_TYPE.getValue(), data.updateInfo.pri) && manual) {
                Dlog.d(TAG, "勿扰模式A:不主动提醒，可手动检测，version: " + data.updateInfo.version);
                showDialog(context, data, false);
            } else if (TextUtils.equals(UpdatePriority.SILENT_TYPE.getValue(), data.updateInfo.pri)) {
                Dlog.d(TAG, "静默更新C:不区分网络，全静默更新，version: " + data.updateInfo.version);
                startService(context, UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(), data);
            } else if (TextUtils.equals(UpdatePriority.PRI_NORMAL_TYPE.getValue(), data.updateInfo.pri)) {
                Dlog.d(TAG, "提示更新：有新版本，version: " + data.updateInfo.version);
                showDialog(context, data, false);
            } else if (TextUtils.equals(UpdatePriority.FORCE_TYPE.getValue(), data.updateInfo.pri)) {
                Dlog.d(TAG, "强制更新：有新版本，version: " + data.updateInfo.version);
                showDialog(context, data, true);
            } else if (TextUtils.equals(UpdatePriority.NOT_DISTURB_B_TYPE.getValue(), data.updateInfo.pri)) {
                Dlog.d(TAG, "勿扰模式B:仅wifi下提醒，非wifi下勿扰，可检测，version: " + data.updateInfo.version);
                // NOT_DISTURB_B prompts only on Wi-Fi; on any other network type nothing is shown
                // or downloaded.
                NetworkInfo.NetWorkType netWorkType = NetworkInfo.getCurrentNetType(context);

                if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netWorkType) {
                    showDialog(context, data, false);
                }
            } else if (TextUtils.equals(UpdatePriority.SILENT_A_TYPE.getValue(), data.updateInfo.pri)) {
                Dlog.d(TAG, "静默更新A:只wifi下静默更新，在非wifi下无更新，version: " + data.updateInfo.version);
                // SILENT_A downloads silently only on Wi-Fi; off Wi-Fi this check has no visible
                // effect.
                NetworkInfo.NetWorkType netWorkType = NetworkInfo.getCurrentNetType(context);

                if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netWorkType) {
                    startService(context, UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(), data);
                }
            } else if (TextUtils.equals(UpdatePriority.SILENT_B_TYPE.getValue(), data.updateInfo.pri)) {
                Dlog.d(TAG, "静默更新B:在wifi下静默更新，在非wifi下提示更新，version: " + data.updateInfo.version);
                // SILENT_B uses the network type to pick between a silent download on Wi-Fi and a
                // normal, cancelable prompt elsewhere.
                NetworkInfo.NetWorkType netWorkType = NetworkInfo.getCurrentNetType(context);
                if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netWorkType) {
                    startService(context, UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(), data);
                } else {
                    showDialog(context, data, false);
                }
            } else if (TextUtils.equals(UpdatePriority.FORCE_WHEN_WIFI_TYPE.getValue(), data.updateInfo.pri)) {
                Dlog.d(TAG, "强制更新：有新版本，version: " + data.updateInfo.version);
                NetworkInfo.NetWorkType netWorkType = NetworkInfo.getCurrentNetType(context);
                // The force flag equals "on Wi-Fi". For example, on mobile data the same priority
                // gives a cancelable dialog with a cancel button, and on Wi-Fi a dialog that
                // cannot be dismissed.
                showDialog(context, data, NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netWorkType);
            }
        }

        // Reached for every response that got past the network check, whether or not an update
        // exists.
        UpdateManager.setLastUpdateResult(context, data);
    }

    /**
     * Same forced-update rule as onPostExecute, recomputed from data plus the network type at call
     * time. The download receiver uses it because it keeps no force flag of its own. A
     * FORCE_WHEN_WIFI download that completes after the device leaves Wi-Fi is therefore treated
     * as not forced.
     */
    private boolean needForceUpdate(Context context, ResponseData data) {
        if (data == null) {
            return false;
        }
        if (data.hasAvailableUpdate) {
            if (TextUtils.equals(UpdatePriority.FORCE_TYPE.getValue(), data.updateInfo.pri)) {
                //强制更新
                return true;
            } else if (TextUtils.equals(UpdatePriority.FORCE_WHEN_WIFI_TYPE.getValue(), data.updateInfo.pri)) {
                NetworkInfo.NetWorkType netWorkType = NetworkInfo.getCurrentNetType(context);
                if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netWorkType) {
                    //wifi下强制更新
                    return true;
                }
            }
        }
        return false;
    }

    public static void startService(Context context, String action, ResponseData data) {
        // Returns silently on a null context or empty action. data and its updateInfo must be
        // non-null, because they are dereferenced next.
        if (context == null || TextUtils.isEmpty(action)) {
            return;
        }
        // The local file name is derived from the full download URL by the library's
        // UpdateManager, not by the app's own UpdateManager imported above.
        final String fileName = com.alibaba.android.update.UpdateManager.getFileNameByString(data.updateInfo.url);

        Intent intent = new Intent(context, UpdateService.class);
        intent.setAction(action);
        intent.putExtra("extra_update_download_url", data.updateInfo.url);
        intent.putExtra("extra_update_download_url_patch", data.updateInfo.patchUrl);
        intent.putExtra("extra_update_apk_md5", data.updateInfo.md5);
        intent.putExtra("extra_update_download_file_name", fileName);
        intent.putExtra("extra_update_download_title_name", context.getString(R.string.app_name));
        // setPackage keeps the explicit intent inside this app's package.
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    protected void showDialog(final Context context, final ResponseData responseData, final boolean needForceUpdate) {
        // The dialog is attached to the activity on top of ActivityStack rather than to the passed
        // context. With no top activity, no dialog is shown.
        final Activity activity = ActivityStack.getTopActivity();
        if (activity == null || responseData == null){
            return;
        }
        final ResponseUpdateInfo info = responseData.updateInfo;
        if (responseData.hasAvailableUpdate && info != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity,
                    com.milavan.ntms.app.main.R.style.Base_Theme_AppCompat_Dialog);
            final boolean isForce = needForceUpdate;
            final String okStr = activity.getResources().getString(com.milavan.ntms.app.main.R.string.download_start);
            final String cancelStr = activity.getResources().getString(com.milavan.ntms.app.main.R.string.download_cancel);
            // A forced dialog cannot be dismissed by back or an outside touch, and it gets no
            // negative button below, so starting the download is its only exit.
            builder.setCancelable(isForce ? false : true);
            builder.setMessage(info.info);
            builder.setPositiveButton(okStr, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The builder's positive button dismisses this prompt after the click;
                    // beginUpdate then puts up the pending or success dialog in its place.
                    beginUpdate(context, responseData, needForceUpdate);
                }
            });
            if (!isForce) {
                builder.setNegativeButton(cancelStr, null);
            }
            builder.create().show();
        }


    }

    private void beginUpdate(Context context, ResponseData data, boolean needForceUpdate) {
        // The service receives mResponseData, not the data argument; in the normal flow both refer
        // to the same object set in onPostExecute.
        DefaultUpdateCallback.startService(context, UpdateActionType.ACTION_DOWNLOAD_INSTALL.toString(), mResponseData);
        // Checked right after starting the service. If the download id already stored in
        // preferences points to a finished file, the success dialog shows without registering any
        // listeners.
        boolean isCompleted = isAppDownloadCompleted();
        if (isCompleted) {
            showDownloadSuccessDlg(context, needForceUpdate, data);
        } else {
            // The pending dialog stays up until the first RUNNING progress event opens the
            // progress dialog, or until success or failure replaces it.
            showPendingUpdateDlg(context, needForceUpdate, data);
            //注册下载进度的监听回调
            registerContentObserver(context, needForceUpdate);
            //注册下载成功的广播接收器
            registerDownloadReceiver(context);
        }

    }

    /**
     * 展示提示下载的弹窗，强制更新时不可取消
     */
    private void showPendingUpdateDlg(final Context context, boolean needForceUpdate, ResponseData data) {

        if (mResultDialog != null) {
            mResultDialog.dismiss();
            mResultDialog = null;
        }

        // Any earlier result dialog was dismissed above, so this pending dialog is the only one
        // held.
        mResultDialog = new AlertDialog.Builder(context, com.milavan.ntms.app.main.R.style.Base_Theme_AppCompat_Dialog).
                setMessage(com.milavan.ntms.app.main.R.string.update_pending_update).
                setCancelable(needForceUpdate ? false : true).
                create();

        mResultDialog.show();
    }

    private void registerContentObserver(Context context, boolean needForceUpdate) {
        // An existing observer is reused as is. Its force flag and response were captured when it
        // was built, so a reused observer keeps the original flag.
        if (mDownloadContentObserver == null) {
            mDownloadContentObserver = new DownloadContentObserver(new Handler(), context, mResponseData, needForceUpdate);
        }
        // notifyForDescendants is true, so a change to any row under the downloads provider fires
        // onChange. downloadProgressUpdate then narrows the query to the stored id.
        context.getContentResolver().registerContentObserver(Uri.parse("content://downloads/"), true, mDownloadContentObserver);
    }

    private void registerDownloadReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

        if (mDownloadCompleteReceiver == null) {
            mDownloadCompleteReceiver = new DownloadCompleteReceiver();
        }

        // Registered on the passed context. unregisterDownloadReceiver must use a context that
        // reaches the same registration.
        context.registerReceiver(mDownloadCompleteReceiver, filter);
    }

    private void unregisterContentObserver(Context context) {
        if (mDownloadContentObserver != null) {
            context.getContentResolver().unregisterContentObserver(mDownloadContentObserver);
            mDownloadContentObserver = null;
        }
    }

    private void unregisterDownloadReceiver(Context context) {
        if (mDownloadCompleteReceiver != null) {
            context.unregisterReceiver(mDownloadCompleteReceiver);
            mDownloadCompleteReceiver = null;
        }
    }

    private void downloadProgressUpdate(Context context, boolean needForceUpdate) {
        // Gives up when no activity is on top; the activity is used only for preferences and the
        // DownloadManager service.
        Activity activity = ActivityStack.getTopActivity();

        if (activity == null) {
            return;
        }

        // The download id is read from the same preference key that isAppDownloadCompleted and the
        // receiver use. -1 means no download has been recorded.
        long downloadId = UpdatePreference.getInstance(activity).getSharedPreferences().
                getLong("update_preference_download_id", -1);
        if (-1 == downloadId) {
            return;
        }

        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            // An empty cursor means the id is no longer known to DownloadManager, so nothing
            // changes on screen.
            if (!cursor.moveToFirst()) {
                return;
            }
            int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            switch (status) {
                // Paused and pending downloads leave the current dialogs untouched.
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                    break;
                case DownloadManager.STATUS_RUNNING:
                    int totalBytes = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    int currentBytes = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    // Worked example: 2,500,000 of 10,000,000 bytes gives 25. A total of 0 or a
                    // negative unknown size gives 0 instead of dividing by zero. Both sizes are
                    // read as int.
                    int percent = totalBytes > 0 ? (int) (currentBytes * 100.0f / totalBytes) : 0;
                    TmsProgressDialog tmsProgressDialog = getOrBuildTmsProgressDialog(context, needForceUpdate);
                    tmsProgressDialog.setProgress(percent);
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    // Uses mResponseData, which the success dialog's OK button later hands back to
                    // beginUpdate.
                    showDownloadSuccessDlg(context, needForceUpdate, mResponseData);
                    break;
                case DownloadManager.STATUS_FAILED:
                    showDownloadFailedDlg(context, needForceUpdate);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 检测app是否已经下载完成
     */
    private boolean isAppDownloadCompleted() {
        // Returns true only when the stored download finished successfully, has a non-empty local
        // URI, and that URI resolves to an existing regular file. Every other path returns false.
        Activity activity = ActivityStack.getTopActivity();

        if (activity == null) {
            return false;
        }

        long downloadId = UpdatePreference.getInstance(activity).getSharedPreferences().
                getLong("update_preference_download_id", -1);

        if (-1 == downloadId) {
            return false;
        }

        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        String localUri = null;
        try {
            cursor = downloadManager.query(query);
            if (!cursor.moveToFirst()) {
                return false;
            }
            int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            localUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
            if (DownloadManager.STATUS_SUCCESSFUL == status && !TextUtils.isEmpty(localUri)) {
                // URI.create expects an absolute file: URI; a malformed value throws and is caught
                // below, giving false.
                File file = new File(URI.create(localUri));
                if (file.exists() && file.isFile()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;

    }


    /**
     * Creates, shows and caches the progress dialog once. Its cancelability is fixed by the first
     * caller's force flag. On creation it dismisses the pending result dialog but leaves the field
     * set, so a later show method dismisses it again before replacing it.
     */
    private synchronized TmsProgressDialog getOrBuildTmsProgressDialog(Context context, boolean needForceUpdate) {
        if (mTmsProgressDialog == null) {
            String appName = PackageUtils.getAppName(context);
            String msg = context.getResources().getString(com.milavan.ntms.app.main.R.string.update_downloading, appName);
            mTmsProgressDialog = new TmsProgressDialog(context, msg);
            mTmsProgressDialog.setCancelable(needForceUpdate ? false : true);
            mTmsProgressDialog.show();

            if (mResultDialog != null) {
                mResultDialog.dismiss();
            }
        }

        return mTmsProgressDialog;
    }

    private void closeTmsProgressDialog() {
        if (mTmsProgressDialog != null) {
            mTmsProgressDialog.dismiss();
            mTmsProgressDialog = null;
        }
    }

    private void showDownloadFailedDlg(Context context, final boolean needForceUpdate) {
        // Progress and both listeners are torn down first, so later download-provider
        // notifications cannot reopen the progress dialog over the failure message.
        closeTmsProgressDialog();
        unregisterContentObserver(context);
        unregisterDownloadReceiver(context);

        if (mResultDialog != null) {
            mResultDialog.dismiss();
            mResultDialog = null;
        }
        mResultDialog = new AlertDialog.Builder(context, com.milavan.ntms.app.main.R.style.Base_Theme_AppCompat_Dialog).
                setMessage(com.milavan.ntms.app.main.R.string.update_download_fail).
                setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On a forced update, OK ends the whole process with System.exit(0); on a
                        // normal update the button just closes the dialog.
                        if (needForceUpdate) {
                            System.exit(0);
                        }
                    }
                }).
                setCancelable(needForceUpdate ? false : true).
                create();

        mResultDialog.show();
    }

    private void showDownloadSuccessDlg(final Context context, final boolean needForceUpdate, final ResponseData data) {
        // The same teardown as on failure, so repeated completion events after success do not
        // rebuild the progress dialog.
        closeTmsProgressDialog();
        unregisterContentObserver(context);
        unregisterDownloadReceiver(context);

        if (mResultDialog != null) {
            mResultDialog.dismiss();
            mResultDialog = null;
        }
        mResultDialog = new AlertDialog.Builder(context, com.milavan.ntms.app.main.R.style.Base_Theme_AppCompat_Dialog).
                setMessage(com.milavan.ntms.app.main.R.string.update_download_success).
                setPositiveButton(android.R.string.ok, null).
                setCancelable(needForceUpdate ? false : true).
                create();

        // ok按钮点击时不关闭弹窗
        mResultDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getButton returns the button only once the dialog is shown, which is why the
                // listener is attached here.
                final AlertDialog alertDialog = (AlertDialog) dialog;
                Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Calls beginUpdate again, which resends the install action to the
                        // service. Because the download is complete, beginUpdate shows a fresh
                        // success dialog that replaces this one.
                        beginUpdate(context, data, needForceUpdate);
                    }
                });
            }
        });

        mResultDialog.show();
    }

    /**
     * 下载进度监听
     */
    private class DownloadContentObserver extends ContentObserver {
        /**
         * Fields are captured at construction; onChange uses only isForce and the context.
         */
        private Context context;
        private ResponseData responseData;
        private boolean isForce;

        public DownloadContentObserver(Handler handler, Context context, ResponseData responseData, boolean isForce) {
            // The Handler belongs to the thread that built the observer, so onChange runs on that
            // thread's looper.
            super(handler);
            this.context = context;
            this.responseData = responseData;
            this.isForce = isForce;
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Returns the base value; the override changes nothing.
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Any change in the downloads provider re-queries the stored download and updates the
            // dialogs.
            downloadProgressUpdate(context, isForce);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Only calls super. The base ContentObserver forwards this call to onChange(boolean),
            // so URI-bearing notifications still reach the progress update above.
            super.onChange(selfChange, uri);
        }
    }

    private class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores a null context and any broadcast other than a download completion.
            if (context == null || !DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                return;
            }

            // Without a stored response, the forced flag below cannot be worked out, so the event
            // is dropped.
            if (mResponseData == null) {
                return;
            }

            long preferenceId = UpdatePreference.getInstance(context).getSharedPreferences().getLong("update_preference_download_id", -1);
            // Completions of downloads other than the one recorded in UpdatePreference are
            // ignored.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != preferenceId) {
                return;
            }

            // Hands off to the shared status handler, which shows the success or failure dialog
            // for the finished download and unregisters both listeners.
            downloadProgressUpdate(context, needForceUpdate(context, mResponseData));
        }
    }
}
