/*
 * Reads bundled raw resources whole into strings.
 */
package com.milavan.octopussdk.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class FileUtils {

    /**
     * Reads a raw resource as UTF-8 text; null when it cannot be read.
     */
    public static String readRaw(Context context, int rawId) {
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(rawId);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing resource or a bad read, gives null, so callers must
            // check it.
            return null;
        } finally {
            // Closes the stream on every path; in stays null if opening failed.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
