/*
 * Declares the MTOP postman whitelist call; the annotation binds the API name to
 * GetPostmanWhiteListResponse as the type its result is parsed into.
 */
package com.milavan.android.cnwhapp.launcher.main.mtop.request;

import com.milavan.android.cnwhapp.launcher.main.mtop.response.GetPostmanWhiteListResponse;
import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api ="mtop.milavan.sms.practice.site.getPostmanWhiteList", clazz = GetPostmanWhiteListResponse.class)
public class GetPostmanWhiteListRequest extends BaseRequest {

    public GetPostmanWhiteListRequest(String scene) {
        super(scene);
    }

}
