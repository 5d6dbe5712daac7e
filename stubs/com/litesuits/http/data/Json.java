/* Stand-in for lite-http (com.litesuits.http): its JSON helper, over fastjson. */
package com.litesuits.http.data;

import com.alibaba.fastjson.JSON;

public class Json {

    private static final Json INSTANCE = new Json();

    public static Json get() {
        return INSTANCE;
    }

    public String toJson(Object value) {
        return JSON.toJSONString(value);
    }
}
