/*
 * Request naming one site by its public id for the delete API in its annotation. The reply is read
 * as mtopsdk's plain BaseOutDo.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

import mtopsdk.mtop.domain.BaseOutDo;

@MtopApi(api = "mtop.milavan.sms.practice.site.deletecollectionpoint",
        clazz = BaseOutDo.class)
public class DeleteMakeProxySiteRequest extends BaseRequest {

    public long id;

    public DeleteMakeProxySiteRequest(String name) {
        super(name);
    }
}
