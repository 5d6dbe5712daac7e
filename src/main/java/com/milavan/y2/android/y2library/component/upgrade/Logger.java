/*
 * Adapts the common library's ILogger interface to LogUtil, passing each level's tag and message,
 * plus the exception for errors, through unchanged.
 */
package com.milavan.y2.android.y2library.component.upgrade;

import com.alibaba.android.common.ILogger;
import com.milavan.y2.android.y2library.utils.LogUtil;

public class Logger implements ILogger {

    @Override
    public void logd(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    @Override
    public void logi(String tag, String msg) {
        LogUtil.i(tag, msg);
    }

    @Override
    public void logw(String tag, String msg) {
        LogUtil.w(tag, msg);
    }

    @Override
    public void loge(String tag, String msg) {
        LogUtil.e(tag, msg);
    }

    @Override
    public void loge(String tag, String msg, Exception ex) {
        LogUtil.e(tag, msg, ex);
    }
}
