package com.milavan.android.zfb.mtop.response;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of mtop.com.milavan.dms.platform.operation.opt.get.bound.account: the accounts bound for
 * collaborate sorting, account to user name.
 */
public class QueryAccountsResponse extends BaseOutDo {

    private Map<String, String> data;

    @Override
    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }
}
