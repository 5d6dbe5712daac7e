/*
 * Turns text into bitmaps through ZXing's MultiFormatWriter. The writer returns a BitMatrix, and
 * toBitmap paints each cell as a black or white pixel. createBarcode then lays the bars, an
 * optional caption and an optional quarter turn onto a white canvas. All methods are static and
 * keep no state.
 */
package com.milavan.wireless.sdk.scan.encode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/** Draws QR codes and CODE-128 barcodes with ZXing. */
public final class QRCodeUtil {

    private QRCodeUtil() {
    }

    /** A square QR code of size pixels. */
    public static Bitmap createQRCode(String content, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 sets how non-ASCII content is encoded, and a margin of 1 module keeps the quiet
        // zone around the code narrow.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        return toBitmap(new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints));
    }

    /**
     * A CODE-128 barcode filling height x width pixels; displayCode writes the content under the
     * bars, rotate draws the bars across the long side of a tall area. Null when it cannot be drawn.
     */
    public static Bitmap createBarcode(Context context, String content, int height, int width,
                                       boolean displayCode, boolean rotate) {
        if (content == null || content.length() == 0 || height <= 0 || width <= 0) {
            return null;
        }
        // Only a tall area with rotate set is turned. The code is drawn with width and height
        // swapped and then rotated 90 degrees; for example, height 600 and width 200 is drawn 600
        // wide and 200 high, and ends up 200x600.
        boolean turn = rotate && height > width;
        int w = turn ? height : width;
        int h = turn ? width : height;
        try {
            // The caption is a sixth of the height but at least 12 px, and the bars get the height
            // minus 1.5 caption heights. For example, h 200 gives text 33 and bars 200 - 49 = 151
            // high, leaving a strip below the bars for the text.
            int textSize = displayCode ? Math.max(h / 6, 12) : 0;
            Bitmap bars = toBitmap(new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, w, h - textSize * 3 / 2));
            Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bars, 0, 0, null);
            if (displayCode) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.BLACK);
                paint.setTextSize(textSize);
                paint.setTextAlign(Paint.Align.CENTER);
                // The text is centred horizontally, with its baseline a quarter of the text size
                // above the bottom edge, inside the strip under the bars.
                canvas.drawText(content, w / 2f, h - textSize / 4f, paint);
            }
            if (turn) {
                Matrix m = new Matrix();
                m.postRotate(90);
                // createBitmap with a rotation matrix returns a new, turned copy whose width and
                // height are swapped; filtering is switched on.
                out = Bitmap.createBitmap(out, 0, 0, out.getWidth(), out.getHeight(), m, true);
            }
            return out;
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Builds a row-major ARGB array with one pixel per matrix cell. The bitmap takes the matrix's
     * size, which ZXing makes at least as large as requested.
     */
    private static Bitmap toBitmap(BitMatrix matrix) {
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
