package com.milavan.wireless.hybrid.service;

import android.app.Activity;

/** Opens and closes container windows for a page. */
public interface HybridNavigatorService {

    void setPageAlias(String alias, Activity activity);

    void pushWindow(String objectJson, Activity from);

    void popTo(String alias, Activity activity);

    void popWindow(String resultData, Activity activity);
}
