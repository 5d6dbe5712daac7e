/*
 * Builds a JSON-object-style string from an object's fields by reflection. Public fields,
 * including inherited ones, and all declared fields are merged in a set so each appears once.
 * Every non-null value is written as a JSON string, and the result is wrapped in braces.
 */
package com.milavan.android.zfb.utils;

import com.alibaba.fastjson.JSON;
import com.milavan.middleware.common.utils.Dlog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

public class AppUtils {

    /**
     * 将对象的字段转化为{"key_1":"value_1","key_2":"value_2"...}形式的string
     *
     * @param obj 参数
     * @return 转化后的String
     */
    public static String converMapToDataStr(Object obj) {
        //获取keys列表
        Class cls = obj.getClass();
        HashSet<Field> fieldSet = new HashSet<Field>();
        // The HashSet drops fields that are both public and declared; its iteration order, not
        // declaration order, decides key order in the output.
        fieldSet.addAll(Arrays.asList(cls.getFields()));
        fieldSet.addAll(Arrays.asList(cls.getDeclaredFields()));
        StringBuilder sb = new StringBuilder(64);
        sb.append("{");
        if (!fieldSet.isEmpty()) {
            for (Field f : fieldSet) {
                f.setAccessible(true);
                String key = f.getName();
                String value = null;
                try {
                    Object fieldValue = f.get(obj);
                    if (fieldValue != null) {
                        // Non-string values are first serialized to JSON and then quoted again as
                        // a string, e.g. an Integer 5 becomes "count":"5".
                        if (fieldValue instanceof String) {
                            value = fieldValue.toString();
                        } else {
                            value = JSON.toJSONString(fieldValue);
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Null fields, and fields that could not be read, are left out entirely rather
                // than written as null.
                if (key == null || value == null) {
                    continue;
                }
                try {
                    sb.append(JSON.toJSONString(key)).append(":").append(JSON.toJSONString(value)).append(",");
                } catch (Throwable e) {
                    Dlog.e("DoPackGroupData", "[converMapToDataStr] convert key=" + key + ",value=" + value + " to dataStr error ---" + e.toString());
                }
            }

            // Removes the trailing comma; when nothing was appended the builder holds only "{",
            // length 1, so the result is "{}".
            int length = sb.length();
            if (length > 1) {
                sb.deleteCharAt(length - 1);
            }
        }
        sb.append("}");
        return sb.toString();
    }

}
