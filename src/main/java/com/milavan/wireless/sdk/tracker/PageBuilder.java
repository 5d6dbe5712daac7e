package com.milavan.wireless.sdk.tracker;

import java.util.HashMap;
import java.util.Map;

/** A page's tracking name, url and params. */
public class PageBuilder {

    public String mPageName;
    public String mPageUrl;
    public Map<String, String> mParams = new HashMap<>();
}
