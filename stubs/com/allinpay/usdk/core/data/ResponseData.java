// Stand-in for the allinpay terminal SDK (com.allinpay.usdk): the result a payment app returns,
// its fields by name in paraMap (REJCODE "00" is success, REJCODE_CN its text).
package com.allinpay.usdk.core.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ResponseData implements Serializable {

    private final Map<String, String> paraMap = new HashMap<String, String>();

    public String getValue(String key) {
        return paraMap.get(key);
    }

    public void setValue(String key, String value) {
        paraMap.put(key, value);
    }
}
