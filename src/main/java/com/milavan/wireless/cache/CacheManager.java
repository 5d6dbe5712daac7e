/*
 * Each url maps to a file named by the MD5 of the url, and all reads and downloads run one at a
 * time on a single background thread. The action runs on the main thread, and its verdict decides
 * what happens to the file afterwards. A usable download is written, while an unusable cached copy
 * is deleted so the next call downloads again. Until init has run there is no folder and no
 * client, so every fetch hands the action null.
 */
package com.milavan.wireless.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.milavan.bgx.bgxcommon.AppConfig;
import com.milavan.wireless.cache.loader.MD5Util;
import com.milavan.wireless.cache.loader.base.Action;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Caches page content (Weex bundles) by url in the app's cache folder. featchContent gives the
 * cached content when there is one, else downloads it; the action gets it (null when it cannot be
 * had) on the main thread, and a downloaded content is kept only when the action found it usable.
 */
public class CacheManager {

    private static final CacheManager sInstance = new CacheManager();
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * A single thread runs the reads and downloads one after another, in call order.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private OkHttpClient mClient;
    private File mDir;

    public static CacheManager getInstance() {
        return sInstance;
    }

    /**
     * The application context is preferred over config.context when both are set; mkdirs does
     * nothing when the folder already exists.
     */
    public synchronized void init(AppConfig config) {
        Context context = config.application != null ? config.application : config.context;
        mDir = new File(context.getCacheDir(), "content_cache");
        mDir.mkdirs();
        mClient = new OkHttpClient();
    }

    public void featchContent(final String url, final Action<String> action) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final File file = fileOf(url);
                String content = read(file);
                // Remembered so the main-thread step can tell a cache hit from a fresh download.
                final boolean fromCache = content != null;
                if (content == null) {
                    content = download(url);
                }
                final String result = content;
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean usable = action.action(result);
                        // Without a file there is nowhere to keep or drop the content, and a null
                        // result has nothing to keep.
                        if (file == null || result == null) {
                            return;
                        }
                        if (usable && !fromCache) {
                            write(file, result);
                        } else if (!usable && fromCache) {
                            file.delete();
                        }
                    }
                });
            }
        });
    }

    private File fileOf(String url) {
        File dir = mDir;
        return dir == null || url == null ? null : new File(dir, MD5Util.md5(url));
    }

    private static String read(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            // Any read failure is treated as a miss, so the caller falls back to downloading.
            return new String(Files.readAllBytes(file.toPath()), UTF8);
        } catch (IOException e) {
            return null;
        }
    }

    private static void write(File file, String content) {
        try {
            // A failed write is ignored, and the action's verdict still stands.
            Files.write(file.toPath(), content.getBytes(UTF8));
        } catch (IOException ignored) {
        }
    }

    private String download(String url) {
        OkHttpClient client = mClient;
        if (client == null || url == null) {
            return null;
        }
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // Only a 2xx response with a body counts; try-with-resources closes the response on
            // every path.
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
