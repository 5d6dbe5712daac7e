// Stands in for WindVane's app parameters.
package android.taobao.windvane.config;

public class WVAppParams {
    public String appKey;
    public String appTag;
    public String appVersion;
    public String ttid;
}
