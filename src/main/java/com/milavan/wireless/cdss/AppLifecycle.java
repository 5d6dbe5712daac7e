package com.milavan.wireless.cdss;

/** The app's foreground state as the data sync sees it; coming to the foreground refreshes due topics. */
public final class AppLifecycle {

    private AppLifecycle() {
    }

    public static void enterForeground() {
        CDSSContext.sAppOnForeground = true;
        CDSS.refreshDueTopics();
    }

    public static void enterBackground() {
        CDSSContext.sAppOnForeground = false;
    }
}
