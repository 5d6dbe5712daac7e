/*
 * Contract for a single startup step that receives the Application.
 */
package com.milavan.android.zpb.initTask;

import android.app.Application;

public interface InitTask {
    void init(Application application);
}
