/*
 * Encodes the content synchronously on the calling thread and reports through the callback before
 * returning. It calls onError when ZXing cannot encode the content, else onSuccess with a bitmap
 * built pixel by pixel from the bit matrix.
 */
package com.milavan.wireless.adapter.qr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * The QR code adapter used when the host registers none: ZXing draws the code, black on white;
 * a logo takes the middle fifth, which the high error correction level leaves readable.
 */
public class QRCodeAdapter implements IQRCodeAdapter {
    private static final int SIZE = 480;

    @Override
    public void generateQRCode(String content, Bitmap logo, IQRCodeCallback callback) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Level H keeps the code readable with roughly 30 percent of it damaged, which is what the
        // covered middle relies on.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A margin of one module keeps the quiet zone around the code narrow.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            // The requested 480 by 480 is a minimum and the matrix may come out larger, so the
            // later steps use its real width and height.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
        } catch (WriterException | IllegalArgumentException e) {
            callback.onError(content, e);
            return;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            // With a 480 pixel matrix, the logo is scaled into a 96 pixel square whose top-left
            // corner is at 192,192.
            int side = width / 5;
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + side, top + side), null);
        }
        callback.onSuccess(content, bitmap);
    }
}
