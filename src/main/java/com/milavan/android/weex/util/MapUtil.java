package com.milavan.android.weex.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The custom map style of the navigation view: shipped as the asset map_style.data and copied
 * into the app's files at start-up, since the map SDK reads the style from a file path.
 */
public class MapUtil {

    private static final String STYLE_FILE = "map_style.data";

    public static File getFile(Context context) {
        return new File(context.getFilesDir(), STYLE_FILE);
    }

    /** Copies the style asset to getFile once; without the asset nothing is copied. */
    public static void copyMapStyleFile(Context context) {
        File target = getFile(context);
        if (target.isFile()) {
            return;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(STYLE_FILE);
            out = new FileOutputStream(target);
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            target.delete();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
