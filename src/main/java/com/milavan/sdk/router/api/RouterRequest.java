package com.milavan.sdk.router.api;

import com.milavan.sdk.user.api.ApiBaseParam;

/**
 * Asks for the route tables of the given cp codes ("zpb_A,zpb_B"), sending the versions the app
 * holds (JSON, cp code to version) and the user agent (JSON).
 */
public class RouterRequest extends ApiBaseParam<RouterResponse> {

    /**
     * The first commit does not name this API; the name follows the "milavan.yima." TOP APIs of
     * the auth module.
     */
    public static final String API_NAME = "milavan.yima.router.table.get";

    public String cp_codes;
    public String route_version_map;
    public String user_agent;

    public RouterRequest(String cps, String versionMap, String userAgent) {
        this.cp_codes = cps;
        this.route_version_map = versionMap;
        this.user_agent = userAgent;
    }

    @Override
    public String getApiName() {
        return API_NAME;
    }
}
