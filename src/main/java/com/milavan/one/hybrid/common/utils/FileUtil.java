package com.milavan.one.hybrid.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reads page bundles shipped with the app.
 */
public class FileUtil {

    private static final String ASSET_PREFIX = "file:///android_asset/";

    /**
     * The text of a local page: an absolute path is read from the file system, anything else (with
     * or without the android_asset prefix) from the assets. Null when there is nothing to read.
     */
    public static String loadLocalFile(String path, Context context) {
        if (TextUtils.isEmpty(path) || context == null) {
            return null;
        }
        InputStream in = null;
        try {
            if (path.startsWith(ASSET_PREFIX)) {
                in = context.getAssets().open(path.substring(ASSET_PREFIX.length()));
            } else if (path.startsWith("/") && new File(path).isFile()) {
                in = new FileInputStream(path);
            } else {
                in = context.getAssets().open(path.startsWith("/") ? path.substring(1) : path);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
