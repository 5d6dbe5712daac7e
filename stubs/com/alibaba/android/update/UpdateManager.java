// Stand-in for the update SDK's helper: the file name an APK is saved under, taken from its URL.
package com.alibaba.android.update;

public class UpdateManager {
    public static String getFileNameByString(String url) {
        if (url == null) {
            return null;
        }
        String name = url;
        int cut = name.indexOf('?');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        cut = name.indexOf('#');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }
}
