/*
 * Holds the result of a native call in fields mirroring the response shape Weex pages expect.
 * getResponseMap flattens an instance into a map for JSCallback. String data that parses as a JSON
 * object is converted first, so pages receive objects instead of quoted strings.
 */
package com.milavan.one.hybrid.common.module.guoguo;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * weex请求后台类
 */
public class CNWXResponse<T> {

    /**
     * 接口请求是否成功
     */
    public boolean success;

    public String code;

    public String message;

    /**
     * 错误信息
     */
    public String error;

    /**
     * 错误码
     */
    public String errorCode;

    /**
     * 错误包装Model
     */
    public ErrorInfo errorInfo;

    /**
     * 具体的响应数据
     */
    public T data;

    @Override
    public String toString() {
        return "CNWXResponse{" +
                "success=" + success +
                ", error='" + error + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", data=" + data +
                '}';
    }

    public static Map<String,Object> getResponseMap(CNWXResponse result){
        Map<String,Object> map = new HashMap<>();
        // Null data is replaced with a plain Object so the data key is always present. The other
        // fields are copied as they are, null included.
        if(result.data == null){
            map.put("data", new Object());
        } else {
            if(result.data instanceof String){
                // Example: the string {"a":1} passes isJsonFormat and is sent parsed, while abc
                // fails and stays a string.
                if(isJsonFormat((String)result.data)){
                    map.put("data", JSON.parse((String)result.data));
                }else{
                    map.put("data", result.data);
                }
            } else{
                map.put("data", result.data);
            }
        }
        map.put("errorInfo", result.errorInfo);
        map.put("success", result.success);
        map.put("error", result.error);
        map.put("message", result.message);
        map.put("code", result.code);
        return map;
    }

    /**
     * Uses JSON.parseObject only as a test. Any exception means the text is not treated as JSON,
     * and the parsed value is discarded.
     */
    public static boolean isJsonFormat(String json){
        boolean success = true;
        try {
            JSON.parseObject(json);
        }catch (Exception e){
            success = false;
        }
        return success;
    }

}
