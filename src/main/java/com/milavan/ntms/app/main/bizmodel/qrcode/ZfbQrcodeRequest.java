/*
 * Request for the mtop API named in the annotation, answered as ZfbQrcodeResponse and carrying the
 * rdcId distribution center id.
 */
package com.milavan.ntms.app.main.bizmodel.qrcode;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api = "mtop.milavan.tmsx.practice.shipment.xpm.getattendancecode", clazz = ZfbQrcodeResponse.class)
public class ZfbQrcodeRequest extends BaseRequest {
    public long rdcId;
}
