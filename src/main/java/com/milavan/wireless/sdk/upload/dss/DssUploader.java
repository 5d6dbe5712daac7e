/*
 * Holds the one object-store client that the app's uploads and DssDownloader's fetches share. init
 * must run first; before it, syncUpload returns a failed result. Each upload checks the file with
 * DssUtil, builds a fresh object name from the file type, biz id, date and a random id, and puts
 * the file synchronously. Every outcome, including failure, comes back as an UploadResult rather
 * than an exception.
 */
package com.milavan.wireless.sdk.upload.dss;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Uploads files to DSS (the object store at the url given at init, in the app's bucket). A file
 * is stored as bucket-relative object "biz id/yyyyMMdd/uuid.ext"; that name is what the result
 * carries and what the app sends on to its server.
 */
public class DssUploader {

    /**
     * Created when the class loads; getInstance always returns this same object.
     */
    private static final DssUploader sInstance = new DssUploader();

    private OSS mClient;
    private String mBucket;
    private boolean mLog;

    public static DssUploader getInstance() {
        return sInstance;
    }

    /**
     * Calling init again replaces the client and bucket for later uploads. The application context
     * is used when there is one.
     */
    public synchronized void init(Context context, String url, String keyId, String keySecret, String bucket, boolean log) {
        mBucket = bucket;
        mLog = log;
        mClient = new OSSClient(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                url, new OSSPlainTextAKSKCredentialProvider(keyId, keySecret), new ClientConfiguration());
    }

    public OSS getClient() {
        return mClient;
    }

    public String getBucket() {
        return mBucket;
    }

    /** Uploads on the calling thread. */
    public UploadResult syncUpload(CommonUploadFile file) {
        // The client is read once, so the null check and the put use the same client.
        OSS client = mClient;
        if (client == null) {
            return new UploadResult(file, null, "dss not initialised");
        }
        if (DssUtil.isDisable(file)) {
            return new UploadResult(file, null, "no such file: " + (file == null ? null : file.filePath));
        }
        String objectName = objectName(file);
        try {
            // Blocks until the store answers. Client-side and service-side failures both become a
            // failed result.
            client.putObject(new PutObjectRequest(mBucket, objectName, file.filePath));
            if (mLog) {
                Log.d("DssUploader", "uploaded " + file.filePath + " as " + objectName);
            }
            return new UploadResult(file, objectName, null);
        } catch (ClientException | ServiceException e) {
            // String.valueOf turns a null exception message into the text "null", so errorMsg is
            // never null on failure.
            return new UploadResult(file, null, String.valueOf(e.getMessage()));
        }
    }

    /**
     * For an ImageUploadFile at /sdcard/a.jpg with biz id T1, this gives "image/T1/<yyyyMMdd>/<32
     * hex chars>.jpg". An empty or null biz id becomes "common". A name without a dot gets no
     * extension, and "a.tar.gz" keeps only ".gz". Locale.US keeps the date digits ASCII.
     */
    private static String objectName(CommonUploadFile file) {
        String name = new File(file.filePath).getName();
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot) : "";
        String folder = file instanceof ImageUploadFile ? "image/" : "";
        String biz = file.bizId == null || file.bizId.length() == 0 ? "common" : file.bizId;
        return folder + biz + "/" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "/"
                + UUID.randomUUID().toString().replace("-", "") + ext;
    }
}
