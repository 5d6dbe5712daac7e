/*
 * Puts plain text on the system clipboard through the context XCommonManager gives; when that
 * context yields no clipboard service, nothing happens.
 */
package com.milavan.middleware.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.milavan.middleware.common.XCommonManager;

public class ClipboardUtil {

    public static void copy(String text) {
        ClipboardManager cm = (ClipboardManager) XCommonManager.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
