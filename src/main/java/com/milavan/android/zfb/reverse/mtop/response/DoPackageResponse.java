/*
 * Carries the reply of DoPackageRequest, which names this class as its response: getData narrows
 * the base method to Data, holding the city short code as a string that stays null until
 * setCityShortCode runs.
 */
package com.milavan.android.zfb.reverse.mtop.response;

import java.io.Serializable;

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

    public static class Data implements Serializable {
    
        private String cityShortCode;

        public String getCityShortCode() {
            return cityShortCode;
        }

        public void setCityShortCode(String cityShortCode) {
            this.cityShortCode = cityShortCode;
        }
}
}
