/*
 * Runs one APK download at a time into a fixed file on external storage, then hands the file to
 * the system package installer. update clears the old file and starts a SimpleDownloader whose
 * callbacks forward start, progress, failure and completion to a weakly held listener. The
 * downloader field stays set from the start of a task until it finishes or is cancelled, and that
 * field alone decides whether another update may begin. After a successful download, installApk
 * opens the installer for the file or, in downgrade mode or on error, opens the download URL
 * itself.
 */
package com.milavan.sdk.config.center.biz.uploader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.lang.ref.WeakReference;

class ApkDownloader {

    /**
     * Together with APK_NAME this gives the path <external storage>/BgxFile/bgx_app.apk, reused
     * for every download.
     */
    private static final String ROOT_DIR = "BgxFile";

    private static final String APK_NAME = "bgx_app.apk";

    public static final String WIFI_AUTO_DOWNLOAD_SP = "auto_download_ungrading_file_under_wifi";
    public static final boolean WIFI_AUTO_DOWNLOAD_DEFAULT_VALUE = true;


    private static ApkDownloader instance = null;

    /**
     * Creates the single instance on the first call; later calls return the same object, so its
     * downloader state is shared by every caller.
     */
    public static ApkDownloader getInstance(){
        if(instance == null){
            instance = new ApkDownloader();
        }
        return instance;
    }

    private ApkDownloader(){}

    private SimpleDownloader downloader = null;

    /**
     * True from the moment update creates a task until onPostExecute or onCancelled clears the
     * field.
     */
    public boolean isLoading(){
        return downloader != null;
    }

    /**
     * cancel(true) lets AsyncTask interrupt the worker thread; the task then ends through
     * onCancelled, which clears the field and reports onDownloadPause.
     */
    public void cancel(){
        if(isLoading()){
            downloader.cancel(true);
        }
    }

    /**
     * Returns false with no side effects for an empty URL or while another download runs;
     * otherwise it deletes any previous file so the download starts from byte zero, creates the
     * folder if needed, starts the task and returns true.
     */
    public boolean update(final Context context, final String url, final boolean downgradeInstall, final WeakReference<ApkDownloadListener> callback) {
        if(TextUtils.isEmpty(url) || isLoading()){
            return false;
        }
        final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + ROOT_DIR + File.separator + APK_NAME;
        File file  = new File(path);
        if (file.exists()){
            file.delete();
        }else if(!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }

        // Always taken here, because isLoading was false above.
        if(downloader == null) {
            downloader = new SimpleDownloader() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The listener is weakly held, so get() returns null once it has been
                    // collected; every callback skips it then.
                    if(callback != null){
                        ApkDownloadListener listener = callback.get();
                        if(listener != null){
                            listener.onDownloadStart();
                        }
                    }
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                    // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so this
                    // is where a cancelled task frees the slot.
                    downloader = null;
                    if(callback != null){
                        ApkDownloadListener listener = callback.get();
                        if(listener != null){
                            listener.onDownloadPause();
                        }
                    }
                }

                @Override
                protected void onPostExecute(String apkPath) {
                    super.onPostExecute(apkPath);
                    // SimpleDownloader returns the path on success and null otherwise, so an empty
                    // result is reported as a pause, not a finish.
                    if(!TextUtils.isEmpty(apkPath)){
                        // The installer is started before onDownloadFinish resets the button.
                        installApk(context, apkPath, url, downgradeInstall);
                        if(callback != null){
                            ApkDownloadListener listener = callback.get();
                            if(listener != null){
                                listener.onDownloadFinish();
                            }
                        }
                    }else {
                        if(callback != null){
                            ApkDownloadListener listener = callback.get();
                            if(listener != null){
                                listener.onDownloadPause();
                            }
                        }
                    }
                    // Freed only after the callbacks have run, so a new update can start once this
                    // task has fully ended.
                    downloader = null;
                }

                @Override
                protected void onProgressUpdate(final Integer... values) {
                    if(callback != null){
                        ApkDownloadListener listener = callback.get();
                        if(listener != null){
                            // values[0] is the percentage SimpleDownloader publishes.
                            listener.onDownloadProgress(values[0]);
                        }
                    }
                }

                @Override
                protected void onObtainTotalLength(long length) {
                    super.onObtainTotalLength(length);
                }
            };
            // doInBackground reads these as strings[0] = url and strings[1] = path.
            downloader.execute(new String[]{url, path});
            return true;
        }
        return false;
    }

    // 安装App
    private void installApk(Context context, String path, String url, boolean downgradeInstall){
        // Downgrade mode leaves the file alone and opens the download URL with ACTION_VIEW for
        // whatever app handles it.
        try {
            if(downgradeInstall){
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }else{
                File file = new File(path);
                // If the file is missing, nothing is started.
                if(file.exists()){
                    // FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context start the installer.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // 执行动作
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // 执行的数据类型
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                        // The authority must match a FileProvider declared in the manifest;
                        // otherwise getUriForFile throws and the catch below falls back to opening
                        // the URL.
                        Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName()+".config.center.fileprovider", file);//通过FileProvider创建一个content类型的Uri
                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    } else {
                        // Before 7.0 a plain file Uri is handed to the installer.
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    }
                    context.startActivity(intent);
                }
            }

        } catch (Exception e) {
            // Any failure while building or starting the install intent falls back to opening the
            // URL; an error there is only printed.
            e.printStackTrace();
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Start comes before the download, progress with each published percentage, pause on
     * cancellation or failure, and finish after the installer has been started.
     */
    public interface ApkDownloadListener{
        void onDownloadProgress(int progress);
        void onDownloadStart();
        void onDownloadPause();
        void onDownloadFinish();
    }

}
