/*
 * Describes the request that queries warehouse RDC identity by consigner. It carries no business
 * fields of its own, only the endpoint name, version and two flags. Any other parameters must come
 * from BaseRequest.
 */
package com.milavan.android.zfb.mtop.request.warehandover;

import com.milavan.android.zfb.mtop.request.BaseRequest;

public class QueryWareInfoRequest extends BaseRequest
{
    /**
     * The endpoint name is held in an instance field, so setAPI_NAME can redirect this one
     * request.
     */
    private String API_NAME = "mtop.dms.wmphup.querywhrdcinfobyconsigner";//查询大仓总仓标识

    private String VERSION = "1.0";

    private boolean NEED_ECODE;

    private boolean NEED_SESSION;


    @Override
    public String getAPI_NAME()
    {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME)
    {
        this.API_NAME = API_NAME;
    }

    public String getVERSION()
    {
        return VERSION;
    }

    public void setVERSION(String VERSION)
    {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE()
    {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE)
    {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION()
    {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION)
    {
        this.NEED_SESSION = NEED_SESSION;
    }

}
