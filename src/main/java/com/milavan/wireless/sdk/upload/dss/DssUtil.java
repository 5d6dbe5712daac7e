package com.milavan.wireless.sdk.upload.dss;

import java.io.File;

/** DSS helpers. */
public final class DssUtil {

    private DssUtil() {
    }

    /** Whether the file can never be uploaded (no path, or no readable file there), so retrying is pointless. */
    public static boolean isDisable(CommonUploadFile file) {
        if (file == null || file.filePath == null || file.filePath.length() == 0) {
            return true;
        }
        File f = new File(file.filePath);
        return !f.isFile() || !f.canRead();
    }
}
