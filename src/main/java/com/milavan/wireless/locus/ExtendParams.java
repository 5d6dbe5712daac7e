package com.milavan.wireless.locus;

import java.util.LinkedHashMap;
import java.util.Map;

/** Params added to every uploaded track point (user, site, topic tag ...). */
public class ExtendParams {

    private final Map<String, String> mParams = new LinkedHashMap<>();

    public ExtendParams addParams(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    ExtendParams copy() {
        ExtendParams p = new ExtendParams();
        p.mParams.putAll(mParams);
        return p;
    }
}
