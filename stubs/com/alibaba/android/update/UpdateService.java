// Stand-in for the update SDK's download service. Given a new version's URL (extras as the app sends
// them), it hands the download to Android's DownloadManager, saving into the app's external Downloads
// folder under the given file name, and keeps the download id in UpdatePreference. It installs nothing
// itself.
package com.alibaba.android.update;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

public class UpdateService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent == null ? null : intent.getStringExtra("extra_update_download_url");
        if (!TextUtils.isEmpty(url)) {
            String fileName = intent.getStringExtra("extra_update_download_file_name");
            if (TextUtils.isEmpty(fileName)) {
                fileName = UpdateManager.getFileNameByString(url);
            }
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(intent.getStringExtra("extra_update_download_title_name"));
            request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, fileName);
            DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            if (dm != null) {
                long id = dm.enqueue(request);
                UpdatePreference.getInstance(this).getSharedPreferences().edit()
                        .putLong("update_preference_download_id", id).apply();
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
