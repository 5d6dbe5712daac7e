package com.milavan.ntms.app.main.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.main.mtop.response.GetWeatherResponse;

/**
 * The weather at the postman's position, for the work home's greeting. The code shows no API
 * name for it; it is put in the wireless facade's api family beside getAlterMessages, which the
 * same screen calls.
 */
@MtopApi(api = "mtop.milavan.tms.wireless.facade.api.weather.get", clazz = GetWeatherResponse.class, NEED_SESSION = true)
public class GetWeatherRequest extends BaseRequest {

    private String sessionCode;
    private String personalSession;
    private String cpCode;
    private String userId;
    private String latitude;
    private String longitude;

    public void setSessionCode(String sessionCode) {
        this.sessionCode = sessionCode;
    }

    public void setPersonalSession(String personalSession) {
        this.personalSession = personalSession;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
