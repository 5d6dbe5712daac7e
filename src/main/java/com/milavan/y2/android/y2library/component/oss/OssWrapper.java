/*
 * Wraps a single OSS client for uploading and downloading files in one bucket. The instance is
 * built lazily on the first getInstance call through a holder class. Its constructor fetches the
 * access key and secret from SecurityGuardWrapper and fixes the timeouts, concurrency and retries
 * for all later requests. uploadFile and downloadFile block the calling thread and return a
 * boolean, while downloadFileAsync hands the request to the SDK and reports through
 * DownloadCallback.
 */
package com.milavan.y2.android.y2library.component.oss;

import android.app.Application;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.milavan.y2.android.y2library.component.init.SecurityGuardWrapper;
import com.milavan.y2.android.y2library.utils.FileUtil;
import com.milavan.y2.android.y2library.utils.LogUtil;

public class OssWrapper {
    private final static String TAG = "OssWrapper";

    private Application mApp;
    private OSS mOssClient;

    /**
     * The holder class defers construction, and with it the credential lookup, until this first
     * call. JVM class initialization makes sure the instance is created once even when callers
     * race.
     */
    public static OssWrapper getInstance() {
        return Factory.instance;
    }

    public void setApplication(Application app) {
        mApp = app;
    }

    private OssWrapper() {
        String accessKey = SecurityGuardWrapper.getInstance().getExtraData(OssHelper.OSS_KEY);
        String accessSecret = SecurityGuardWrapper.getInstance().getExtraData(OssHelper.OSS_SECRET);
        // The key and secret are read once here, so a later change in SecurityGuardWrapper does
        // not reach this client.
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKey, accessSecret);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

        OSSLog.enableLog();  // 开启日志
        mOssClient = new OSSClient(mApp, OssHelper.OSS_ENDPOINT, credentialProvider, conf);
    }

    /**
     * Blocks until the upload finishes and returns true only for HTTP status 200. Any exception,
     * from the network or from the service, is logged and yields false.
     */
    public boolean uploadFile(String filePath, String objectKey) {
        PutObjectRequest request = new PutObjectRequest(OssHelper.OSS_BUCKET_NAME, objectKey, filePath);
        boolean result = false;
        try {
            int statusCode = mOssClient.putObject(request).getStatusCode();
            result = statusCode == 200 ? true : false;
        } catch (Exception e) {
            LogUtil.e(TAG, "uploadFile failed", e);
        }

        return result;
    }

    /**
     * Blocks for the download and returns true only when the object was fetched and
     * FileUtil.copyFile reported success. ClientException and ServiceException are logged and
     * yield false, but other runtime exceptions reach the caller.
     */
    public boolean downloadFile(String filePath, String objectKey) {
        LogUtil.i(TAG, "downloadFile, filePath: " + filePath + ", objectKey: " + objectKey);

        GetObjectRequest request = new GetObjectRequest(OssHelper.OSS_BUCKET_NAME, objectKey);
        boolean result = false;
        try {
            GetObjectResult getResult = mOssClient.getObject(request);
            result = FileUtil.copyFile(getResult.getObjectContent(), filePath);
        } catch (ClientException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "downloadFile failed", e);
        } catch (ServiceException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "downloadFile failed", e);
        }

        return result;
    }

    /**
     * Returns at once; the outcome arrives later through the SDK's completion callback.
     */
    public void downloadFileAsync(final String filePath, final String objectKey, final DownloadCallback callback) {
        LogUtil.i(TAG, "downloadFileAsync, filePath: " + filePath + ", objectKey: " + objectKey);
        GetObjectRequest request = new GetObjectRequest(OssHelper.OSS_BUCKET_NAME, objectKey);
        mOssClient.asyncGetObject(request, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // callback.onSuccess is reached only when the copy succeeded; otherwise
                // callback.onFail is reached.
                boolean isCopy = FileUtil.copyFile(result.getObjectContent(), filePath);

                LogUtil.d(TAG, "downloadFileAsync, onSuccess, copyFile: " + isCopy);
                // A null callback is allowed: the file is still copied, but no one is notified.
                if (callback != null) {
                    if (isCopy) {
                        callback.onSuccess(filePath, objectKey);
                    } else {
                        callback.onFail();
                    }
                }
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                LogUtil.e(TAG, "downloadFileAsync, onFailure");

                // 通常只有其中一个异常非空
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    serviceException.printStackTrace();
                }
                // A copy failure in onSuccess and a transfer failure here both end in onFail, so
                // callers cannot tell them apart.
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }

    /**
     * onSuccess receives the same path and key that were passed to downloadFileAsync; onFail
     * carries no error detail.
     */
    public interface DownloadCallback {
        void onSuccess(String filePath, String objectKey);
        void onFail();
    }

    /**
     * The holder is loaded, and the instance created, only when getInstance first touches it.
     */
    private static final class Factory {
        private static final OssWrapper instance = new OssWrapper();
    }

}
