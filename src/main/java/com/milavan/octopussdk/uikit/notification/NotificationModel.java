package com.milavan.octopussdk.uikit.notification;

/**
 * Title, text and the router key a rule's notification opens.
 */
public class NotificationModel {

    public String title;
    public String content;
    public String forwordUrl;

    public NotificationModel(String title, String content, String forwordUrl) {
        this.title = title;
        this.content = content;
        this.forwordUrl = forwordUrl;
    }
}
