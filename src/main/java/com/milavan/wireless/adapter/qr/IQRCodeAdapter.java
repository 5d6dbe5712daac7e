package com.milavan.wireless.adapter.qr;

import android.graphics.Bitmap;

/**
 * Draws a QR code of the content, with the logo in its middle when one is given.
 */
public interface IQRCodeAdapter {
    void generateQRCode(String content, Bitmap logo, IQRCodeCallback callback);
}
