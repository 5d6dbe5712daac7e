// Stand-in for the update SDK (Update4MTL): an update check's answer.
package com.alibaba.android.update4mtl.data;

public class ResponseData {
    public boolean hasAvailableUpdate;
    public ResponseUpdateInfo updateInfo;
}
