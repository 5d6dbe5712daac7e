// Stand-in for the Alibaba face liveness SDK (com.alibaba.security.biometrics, facelivenesssdk): the camera of the check; no camera is open here (preview size 0).
package com.alibaba.security.biometrics.face.auth.camera;

public class CameraMgr {
    private static final CameraMgr INSTANCE = new CameraMgr();

    public static CameraMgr getInstance() {
        return INSTANCE;
    }

    public int getPreviewWidth() {
        return 0;
    }

    public int getPreviewHeight() {
        return 0;
    }
}
