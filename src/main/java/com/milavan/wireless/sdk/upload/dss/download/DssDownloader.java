/*
 * Turns picture names into an rx Observable of BitmapWrapper. The work runs on the subscribing
 * thread when subscribed. Both entry points go through fetch, which either reuses a file already
 * in the cache directory or streams the content there, then decodes the file. Names that are not
 * http(s) urls are read from the bucket through DssUploader's client, so that uploader must have
 * been initialised first.
 */
package com.milavan.wireless.sdk.upload.dss.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.milavan.wireless.sdk.upload.dss.DssUploader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import rx.Observable;
import rx.Subscriber;

/**
 * Downloads pictures: a DSS object name is fetched from the store, an http(s) url directly. Each
 * picture comes as a bitmap with its name and the local file it was saved to.
 */
public final class DssDownloader {

    /**
     * One result: the name it was asked for, the local file path and the decoded bitmap.
     * BitmapFactory gives null when the file is not a decodable picture.
     */
    public static class BitmapWrapper {
        public String objectName;
        public String filePath;
        public Bitmap bmp;
    }

    /**
     * Defaults to a folder under the JVM temp directory until setCacheDir is called. Both methods
     * read it at fetch time.
     */
    private static File sCacheDir = new File(System.getProperty("java.io.tmpdir"), "dss_cache");

    private DssDownloader() {
    }

    /** Where downloaded pictures are kept. */
    public static void setCacheDir(File dir) {
        sCacheDir = dir;
    }

    /**
     * Always downloads again, overwriting any cached copy, and emits exactly one item or an error.
     */
    public static Observable<BitmapWrapper> downloadPicture(final String url) {
        return Observable.create(new Observable.OnSubscribe<BitmapWrapper>() {
            @Override
            public void call(Subscriber<? super BitmapWrapper> subscriber) {
                try {
                    subscriber.onNext(fetch(url, false));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /** Each name of the comma-separated list, from the local cache when it was fetched before. */
    public static Observable<BitmapWrapper> downloadPicWithCache(final String objectNames) {
        return Observable.create(new Observable.OnSubscribe<BitmapWrapper>() {
            @Override
            public void call(Subscriber<? super BitmapWrapper> subscriber) {
                try {
                    if (objectNames != null) {
                        // Names are trimmed and blanks skipped, so "a.jpg, ,b.jpg" fetches two.
                        // Once the subscriber unsubscribes, the remaining names are not fetched. A
                        // failure ends the stream with onError after the items already emitted.
                        for (String name : objectNames.split(",")) {
                            String n = name.trim();
                            if (n.length() > 0 && !subscriber.isUnsubscribed()) {
                                subscriber.onNext(fetch(n, true));
                            }
                        }
                    }
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    private static BitmapWrapper fetch(String name, boolean useCache) throws Exception {
        // Every character outside letters, digits, dot, underscore and dash becomes "_", so
        // "image/T1/x.jpg" is cached flat as "image_T1_x.jpg".
        File file = new File(sCacheDir, name.replaceAll("[^A-Za-z0-9._-]", "_"));
        if (!useCache || !file.isFile()) {
            // Creates the cache directory on first use.
            file.getParentFile().mkdirs();
            InputStream in;
            if (name.startsWith("http://") || name.startsWith("https://")) {
                in = new URL(name).openStream();
            } else {
                OSS client = DssUploader.getInstance().getClient();
                if (client == null) {
                    throw new IllegalStateException("dss not initialised");
                }
                in = client.getObject(new GetObjectRequest(DssUploader.getInstance().getBucket(), name)).getObjectContent();
            }
            // Both streams are closed however the copy ends. On failure, the partial file is
            // deleted so that a later cached fetch does not take it for a complete one.
            try (InputStream is = in; OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = is.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } catch (Exception e) {
                file.delete();
                throw e;
            }
        }
        BitmapWrapper w = new BitmapWrapper();
        w.objectName = name;
        w.filePath = file.getAbsolutePath();
        w.bmp = BitmapFactory.decodeFile(w.filePath);
        return w;
    }
}
