/* Stand-in for the Alibaba Cloud OSS Android SDK (not served here): an object store kept in a local folder. */
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class OSSClient implements OSS {
    private final File root;

    /**
     * Unlike the OSS SDK, which sends signed requests to the endpoint, this stub ignores endpoint,
     * provider and conf, and keeps objects as files under an oss folder in the app's files folder.
     */
    public OSSClient(Context context, String endpoint, OSSPlainTextAKSKCredentialProvider provider, ClientConfiguration conf) {
        File base = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        root = new File(base, "oss");
    }

    private File file(String bucket, String key) {
        return new File(new File(root, bucket), key);
    }

    @Override
    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        File target = file(request.getBucketName(), request.getObjectKey());
        try {
            target.getParentFile().mkdirs();
            Files.copy(new File(request.getUploadFilePath()).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new ClientException("upload failed: " + request.getUploadFilePath(), e);
        }
        // A fixed 200, since nothing goes over the network.
        return new PutObjectResult(200);
    }

    @Override
    public GetObjectResult getObject(GetObjectRequest request) throws ClientException, ServiceException {
        try {
            return new GetObjectResult(new FileInputStream(file(request.getBucketName(), request.getObjectKey())));
        } catch (FileNotFoundException e) {
            throw new ServiceException(404, "NoSuchKey: " + request.getObjectKey());
        }
    }

    @Override
    public void asyncGetObject(final GetObjectRequest request, final OSSCompletedCallback<GetObjectRequest, GetObjectResult> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onSuccess(request, getObject(request));
                } catch (ClientException e) {
                    callback.onFailure(request, e, null);
                } catch (ServiceException e) {
                    callback.onFailure(request, null, e);
                }
            }
        }).start();
    }
}
