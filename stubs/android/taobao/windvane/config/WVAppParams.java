// Stand-in for the WindVane web container SDK (android.taobao.windvane), which no registry serves.
package android.taobao.windvane.config;

/** The app's identity as the web container reports it. */
public class WVAppParams {
    public String appKey;
    public String ttid;
    public String appTag;
    public String appVersion;
}
