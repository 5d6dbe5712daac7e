// Stand-in for the update SDK (Update4MTL): turns an update answer's body (JSON) into ResponseData.
// An empty or unreadable body is "no update".
package com.alibaba.android.update4mtl;

import com.alibaba.android.update4mtl.data.ResponseData;
import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;

public class Utils {
    public static ResponseData byte2Object(byte[] body) {
        ResponseData data = null;
        if (body != null && body.length > 0) {
            try {
                data = JSON.parseObject(new String(body, StandardCharsets.UTF_8), ResponseData.class);
            } catch (RuntimeException e) {
                data = null;
            }
        }
        return data != null ? data : new ResponseData();
    }
}
