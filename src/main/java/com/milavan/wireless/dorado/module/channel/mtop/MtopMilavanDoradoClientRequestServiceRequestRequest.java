package com.milavan.wireless.dorado.module.channel.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** The data sync's request over mtop: the request content and the device. */
public class MtopMilavanDoradoClientRequestServiceRequestRequest implements IMTOPDataObject {

    public String API_NAME = "mtop.milavan.dorado.client.requestservice.request";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;

    public String requestContent;
    public String utdid;
}
