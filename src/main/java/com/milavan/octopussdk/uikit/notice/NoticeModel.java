package com.milavan.octopussdk.uikit.notice;

import java.io.Serializable;

/**
 * One notice row (or float-ball icon) built from a rule item.
 */
public class NoticeModel implements Serializable {

    public String contentId;
    public String subId;
    public String leftIcon;
    public String title;
    public String forwardUrl;
    public String rightIcon;
    public String canClose;
    /**
     * The rule's raw show_times; when set, closing the notice counts toward it.
     */
    public String showTimes;

    public NoticeModel(String contentId, String subId, String leftIcon, String title, String forwardUrl, String rightIcon, String canClose) {
        this.contentId = contentId;
        this.subId = subId;
        this.leftIcon = leftIcon;
        this.title = title;
        this.forwardUrl = forwardUrl;
        this.rightIcon = rightIcon;
        this.canClose = canClose;
    }

    public NoticeModel(String contentId, String subId, String leftIcon, String forwardUrl) {
        this.contentId = contentId;
        this.subId = subId;
        this.leftIcon = leftIcon;
        this.forwardUrl = forwardUrl;
    }
}
