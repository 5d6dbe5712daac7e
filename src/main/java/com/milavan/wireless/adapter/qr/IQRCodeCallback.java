/*
 * Receives the outcome of a QR code request, along with the content it was for.
 */
package com.milavan.wireless.adapter.qr;

import android.graphics.Bitmap;

public interface IQRCodeCallback {
    void onSuccess(String content, Bitmap bitmap);

    void onError(String content, Throwable throwable);
}
