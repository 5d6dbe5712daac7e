package com.milavan.android.zfb.reverse.mtop.response;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

public class DoPackageResponse extends BaseMtopResponse {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
    
        private String cityShortCode;

        public String getCityShortCode() {
            return cityShortCode;
        }

        public void setCityShortCode(String cityShortCode) {
            this.cityShortCode = cityShortCode;
        }
}
}
