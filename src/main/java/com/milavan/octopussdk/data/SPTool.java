/*
 * Adds one to a counter kept through SharedPreferencesHelper. A missing or non-numeric stored
 * value counts as 0, so the first call stores "1" and a stored "4" becomes "5".
 */
package com.milavan.octopussdk.data;

import android.content.Context;

public class SPTool {
    public static void increment(Context context, String spName) {
        SharedPreferencesHelper helper = new SharedPreferencesHelper(context);
        int count = 0;
        SpModel spModel = helper.get(spName);
        if (spModel != null) {
            try {
                count = Integer.parseInt(spModel.value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        count = count + 1;
        helper.put(spName,count);
    }
}
