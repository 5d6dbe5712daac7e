/* Stand-in for lite-http (com.litesuits.http): a form body of name/value pairs. */
package com.litesuits.http.request.content;

import java.util.LinkedHashMap;
import java.util.Map;

public class UrlEncodedFormBody {

    private final Map<String, String> params;

    public UrlEncodedFormBody(Map<String, String> params) {
        this.params = new LinkedHashMap<String, String>(params);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
