// Stand-in for the mtop SDK's MtopConvert (mtopsdk): turns a request object into an MtopRequest
// (API_NAME, VERSION, NEED_ECODE, NEED_SESSION and the other fields as parameters) and an answer
// into its response class (fastjson).
package mtopsdk.mtop.util;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopConvert {

    /**
     * The fields of the class and its superclasses, the class's own first (a field that hides one
     * of its superclass wins). Null values are left out; strings and primitives go as they are,
     * other values as JSON.
     */
    public static MtopRequest inputDoToMtopRequest(IMTOPDataObject input) {
        MtopRequest request = new MtopRequest();
        Map<String, String> params = new HashMap<>();
        Set<String> seen = new HashSet<>();
        try {
            for (Class<?> c = input.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    String name = field.getName();
                    if (field.isSynthetic() || !seen.add(name)) {
                        continue;
                    }
                    field.setAccessible(true);
                    boolean isStatic = Modifier.isStatic(field.getModifiers());
                    Object value = field.get(isStatic ? null : input);
                    if ("API_NAME".equals(name)) {
                        request.setApiName((String) value);
                    } else if ("VERSION".equals(name)) {
                        request.setVersion((String) value);
                    } else if ("NEED_ECODE".equals(name)) {
                        request.setNeedEcode(Boolean.TRUE.equals(value));
                    } else if ("NEED_SESSION".equals(name)) {
                        request.setNeedSession(Boolean.TRUE.equals(value));
                    } else if ("ORIGINALJSON".equals(name) || isStatic
                            || Modifier.isTransient(field.getModifiers()) || value == null) {
                        continue;
                    } else if (value instanceof String || value instanceof Number
                            || value instanceof Boolean || value instanceof Character) {
                        params.put(name, String.valueOf(value));
                    } else {
                        params.put(name, JSON.toJSONString(value));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        request.dataParams = params;
        request.setData(JSON.toJSONString(params));
        return request;
    }

    public static BaseOutDo mtopResponseToOutputDO(MtopResponse response, Class<?> outClass) {
        if (response == null || response.getBytedata() == null || outClass == null) {
            return null;
        }
        return (BaseOutDo) JSON.parseObject(response.getBytedata(), outClass);
    }
}
