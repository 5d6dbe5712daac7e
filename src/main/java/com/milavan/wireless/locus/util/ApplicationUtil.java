/*
 * Static holder of the Application that Locus.init stores and Locus.setLocationParams reads; it
 * stays null until init runs.
 */
package com.milavan.wireless.locus.util;

import android.app.Application;

/** The application Locus was started with. */
public final class ApplicationUtil {

    private static Application sApplication;

    private ApplicationUtil() {
    }

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }
}
