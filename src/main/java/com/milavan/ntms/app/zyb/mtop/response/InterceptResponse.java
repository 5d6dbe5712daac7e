package com.milavan.ntms.app.zyb.mtop.response;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 拦截结果: data maps each order code to whether its interception was recorded.
 */
public class InterceptResponse extends BaseOutDo {
    private Map<String, Boolean> data;

    @Override
    public Map<String, Boolean> getData() {
        return data;
    }

    public void setData(Map<String, Boolean> data) {
        this.data = data;
    }
}
