/*
 * Key and value for the extra parameter that names a request's business source.
 */
package com.milavan.loginsdk.data;

public class BizCode {
    public static final String EXT_PARAM_BIZ_CODE = "bizSource";
    public static final String EXT_PARAM_BIZ_CODE_WMS = "DABAO_ORG";

}
