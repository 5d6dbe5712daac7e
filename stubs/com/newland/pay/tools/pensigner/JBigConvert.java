// Stand-in for the Newland pen-signer's native JBIG encoder (JBIG-KIT through com.zalverex.jbig):
// the signature is written as a bi-level image, uncompressed: width and height (4 bytes each, high
// byte first), then the rows, 8 pixels a byte, dark (luminance under 128) as 1.
package com.newland.pay.tools.pensigner;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class JBigConvert {

    public static void convertToJBIG(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        try {
            out.writeInt(width);
            out.writeInt(height);
            for (int y = 0; y < height; y++) {
                int acc = 0;
                for (int x = 0; x < width; x++) {
                    int c = bitmap.getPixel(x, y);
                    int lum = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                    boolean dark = Color.alpha(c) > 0 && lum < 128;
                    acc = (acc << 1) | (dark ? 1 : 0);
                    if (x % 8 == 7) {
                        out.write(acc);
                        acc = 0;
                    }
                }
                if (width % 8 != 0) {
                    out.write(acc << (8 - width % 8));
                }
            }
        } finally {
            out.close();
        }
    }
}
