package com.milavan.android.zfb.mtop.request;

/**
 * Options of an operate request: the action to take (RECEIVE, WEIGHTING ...).
 */
public class DmsOperateOption {

    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
