package com.milavan.bgx.login.ui;

import com.milavan.sdk.user.api.ApiBaseParam;

/**
 * The logged-in user's employee identities with their work status. The first commit does not name
 * this TOP API; the name follows the "milavan.yima." APIs.
 */
public class AccountListRequest extends ApiBaseParam<AccountListResponse> {
    @Override
    public String getApiName() {
        return "milavan.yima.employee.account.list";
    }
}
