// Stand-in for the update SDK (Update4MTL): the details of an available update.
package com.alibaba.android.update4mtl.data;

public class ResponseUpdateInfo {
    public String name;
    public String size;
    public String version;
    public String pri;
    public String info;
    public String url;
    public String md5;
    public String patchUrl;
    public String patchSize;
}
