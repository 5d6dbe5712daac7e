/*
 * Describes a toast message and its length code as a value that view models pass to views inside
 * an Event. Every factory ends in showToast, which fills in the text and durationType; string ids
 * are resolved through Config.sContext when the object is built.
 */
package com.milavan.ntms.app.zpb.mvvm.model;

import android.support.annotation.StringRes;
import android.widget.Toast;

import com.milavan.middleware.common.config.Config;

public class ToastInfo {

    /**
     * Set only through setDuration; it defaults to 0 and does not depend on durationType.
     */
    private int duration;
    private String msg;
    private int durationType = Toast.LENGTH_SHORT;

    private ToastInfo() {
    }

    public int getDuration() {
        return duration;
    }

    public String getMsg() {
        return msg;
    }

    public int getDurationType() {
        return durationType;
    }


    public ToastInfo setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public static ToastInfo showLongToast(@StringRes int messageId) {
        String msg = Config.sContext.getString(messageId);
        return showLongToast(msg);
    }

    public static ToastInfo showLongToast(String msg) {
        return showToast(msg, Toast.LENGTH_LONG);
    }

    public static ToastInfo showShortToast(@StringRes int messageId) {
        String msg = Config.sContext.getString(messageId);
        return showShortToast(msg);
    }

    public static ToastInfo showShortToast(String msg) {
        return showToast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * The duration argument is stored in durationType, not in the duration field, and is passed
     * through without a check against the Toast constants.
     */
    public static ToastInfo showToast(String msg, int duration) {
        ToastInfo info = new ToastInfo();
        info.msg = msg;
        info.durationType = duration;
        return info;
    }

    public Event<ToastInfo> buildEvent() {
        return new Event<>(this);
    }
}
