// Stand-in for the v2 sign-in SDK (com.milavan.cnloginsdk), whose classes the first commit lacks.
// A plain sign-in-service client: its calls go through the mtop stand-in (network/MtopCNRequest).
package com.milavan.cnloginsdk.config;

/** Look of the SDK's login page. */
public class CNLoginSytle {
    private boolean hasLoginBackBtn = true;

    public boolean isHasLoginBackBtn() {
        return hasLoginBackBtn;
    }

    public void setHasLoginBackBtn(boolean hasLoginBackBtn) {
        this.hasLoginBackBtn = hasLoginBackBtn;
    }
}
