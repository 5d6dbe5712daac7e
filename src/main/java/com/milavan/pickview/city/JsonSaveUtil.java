package com.milavan.pickview.city;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the area JSON: from the app's assets, or from the copy kept in the cache folder.
 */
public class JsonSaveUtil {

    private static final String CACHE_FILE_NAME = "new_area.json";

    private Context mContext;

    public JsonSaveUtil(Context context) {
        this.mContext = context;
    }

    /**
     * The text of the named asset file.
     */
    public String getJsonFromFile(String fileName) throws IOException {
        return read(mContext.getAssets().open(fileName));
    }

    /**
     * The text of the area file kept in the cache folder.
     */
    public String getJsonFromCacheFile() throws IOException {
        return read(new FileInputStream(new File(mContext.getCacheDir(), CACHE_FILE_NAME)));
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
