/*
 * Request for the testtime API with no fields of its own; its only value is the versionCode handed
 * to BaseRequest.
 */
package com.milavan.android.login.mtop.request;

import com.milavan.android.login.mtop.response.TestTimeResponse;
import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api = "mtop.milavan.sms.practice.site.testtime", clazz = TestTimeResponse.class)
public class TestTimeRequest extends BaseRequest {

    public TestTimeRequest(String versionCode) {
        super(versionCode);
    }
}
