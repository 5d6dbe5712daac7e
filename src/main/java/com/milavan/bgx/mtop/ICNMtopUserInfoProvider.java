package com.milavan.bgx.mtop;

import java.util.Map;

/**
 * Parameters about the logged-in user that go with every mtop request (the request's own values
 * win); null for none.
 */
public interface ICNMtopUserInfoProvider {
    Map<String, String> getParams();
}
