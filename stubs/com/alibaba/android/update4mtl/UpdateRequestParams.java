// Stand-in for the update SDK (Update4MTL): extra parameters of an update check. The app passes none.
package com.alibaba.android.update4mtl;

public class UpdateRequestParams {
}
