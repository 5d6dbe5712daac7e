/*
 * Network endpoints and SharedPreferences keys used by the MPOS payment code.
 */
package com.milavan.wireless.middleware.pay.mpos;

public class Const {


    /**
     * Both hosts come from the same system property and are read once at class load, so setting
     * the property later has no effect.
     */
    public static String ysUrl = System.getProperty("zpb.mpos.host", "127.0.0.1");
    public static int ysPort = 7799;
    public static String ysXmlUrl = System.getProperty("zpb.mpos.host", "127.0.0.1");
    public static int ysXmlPort = 5960;

    public interface SpConst{

        String SP_NAME = "mpos_bangsheng";

        String posSignDir = "pos_sign";

        String posTraceNo = "posTraceNo";
        String posTraceDate = "posTraceDate";
        String posTraceReNo = "posTraceReNo";

    }



}
