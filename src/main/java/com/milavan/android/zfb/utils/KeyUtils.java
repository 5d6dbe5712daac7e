/*
 * Logs key events through Dlog at error level, with an optional chain of tags added to the log
 * tag.
 */
package com.milavan.android.zfb.utils;

import android.view.KeyEvent;

import com.milavan.middleware.common.utils.Dlog;

public class KeyUtils {

    private static String TAG = "KeyUtils";

    public static void printKeyEvent(KeyEvent keyEvent,String ...tags){
        if(keyEvent == null ){
            return;
        }
        // Tags are joined with dashes after the base tag, e.g. tags "scan", "down" give
        // "KeyUtils-scan-down"; with no tags the base tag is used alone.
        if(tags != null && tags.length >= 1){
            StringBuilder stringBuilder = new StringBuilder(TAG);
            for(String tag:tags){
            	stringBuilder.append("-");
            	stringBuilder.append(tag);
            }
            Dlog.e(stringBuilder.toString(),keyEvent.toString());
        }else{
            Dlog.e(TAG,keyEvent.toString());

        }
    }
}
