package com.milavan.android.mblib.network.request;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * An MB gateway request: its API, version and the class its answer is read into.
 */
public abstract class MBBaseRequest implements IMTOPDataObject {

    public String API_NAME;
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;

    public abstract Class<? extends BaseOutDo> getResponseClass();
}
