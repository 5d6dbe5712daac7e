// Stand-in for the update SDK (Update4MTL). There is no update server here: an update check answers
// from a local JSON file named by the system property "update4mtl.answer" (the fields of ResponseData),
// and without that file it answers "no update" ({"hasAvailableUpdate":false}). The callback gets
// onPreExecute at once, then execute and onPostExecute (with an ANResponse holding the answer's bytes)
// on the main thread.
package com.alibaba.android.update4mtl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.anynetwork.core.IANService;
import com.alibaba.android.update.IUpdateCallback;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Update4MTL {

    private static final Update4MTL INSTANCE = new Update4MTL();
    private static final String NO_UPDATE = "{\"hasAvailableUpdate\":false}";

    private String downloadDirectory;
    private boolean silentOn;
    private int environment;
    private IANService anService;

    public static Update4MTL getInstance() {
        return INSTANCE;
    }

    public Update4MTL setDownloadDirectory(Context context, String directory) {
        this.downloadDirectory = directory;
        return this;
    }

    public Update4MTL switchSilentOn(Context context, boolean on) {
        this.silentOn = on;
        return this;
    }

    /** The app's callers disagree on what the three strings are (app name, ttid, app key, group); none is needed here. */
    public void init(Context context, String id1, String id2, int environment, String id3, IANService anService) {
        this.environment = environment;
        this.anService = anService;
    }

    public void execute(final Context context, final UpdateRequestParams params, final IUpdateCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onPreExecute(context);
        final ANResponse response = new ANResponse(true, answer());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.execute(context, params);
                callback.onPostExecute(context, response);
            }
        });
    }

    private static byte[] answer() {
        String path = System.getProperty("update4mtl.answer");
        if (path != null) {
            File file = new File(path);
            if (file.isFile()) {
                try {
                    return Files.readAllBytes(file.toPath());
                } catch (IOException e) {
                    // unreadable: no update
                }
            }
        }
        return NO_UPDATE.getBytes(StandardCharsets.UTF_8);
    }
}
