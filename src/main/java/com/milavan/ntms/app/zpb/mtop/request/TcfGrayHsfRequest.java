/*
 * Plain request holding three strings: an access key, an employee id and a grayCode. Each is set
 * through its setter and is null otherwise. It declares no constructor, so it is created through
 * the implicit no-argument constructor, which in turn needs a no-argument BaseRequest constructor.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.TcfGrayHsfResponse;

@MtopApi(api = "mtop.milavan.td.courier.family.operation.gray.app.judge",
    clazz = TcfGrayHsfResponse.class)
public class TcfGrayHsfRequest extends BaseRequest {

    private String accessKey;

    private String cnEmployeeId;

    private String grayCode;

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getCnEmployeeId() {
        return cnEmployeeId;
    }

    public void setCnEmployeeId(String cnEmployeeId) {
        this.cnEmployeeId = cnEmployeeId;
    }

    public String getGrayCode() {
        return grayCode;
    }

    public void setGrayCode(String grayCode) {
        this.grayCode = grayCode;
    }
}
