// Stand-in for the Alipay mobile context (com.alipay.mobile.context): holds the application for the
// H5 container.
package com.alipay.mobile.context;

import android.app.Application;

public class H5GlobalApplication {
    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }
}
