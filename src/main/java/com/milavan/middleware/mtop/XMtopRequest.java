package com.milavan.middleware.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Base of the request classes: API_NAME, VERSION and the NEED flags are taken from the class's
 * {@link MtopApi} annotation when the request is built.
 */
public class XMtopRequest implements IMTOPDataObject {

    // 接口名
    public String API_NAME;

    // 版本号
    public String VERSION;

    // 是否需要ecode登录态
    public boolean NEED_ECODE;

    // 是否需要session
    public boolean NEED_SESSION;

    public XMtopRequest() {
        MtopApi api = getApi();
        if (api != null) {
            API_NAME = api.api();
            VERSION = api.VERSION();
            NEED_ECODE = api.NEED_ECODE();
            NEED_SESSION = api.NEED_SESSION();
        }
    }

    public MtopApi getApi() {
        // Reads the annotation from the runtime subclass.
        return getClass().getAnnotation(MtopApi.class);
    }
}
