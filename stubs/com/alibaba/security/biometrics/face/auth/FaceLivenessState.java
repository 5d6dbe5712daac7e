// Stand-in for the Alibaba face liveness SDK (com.alibaba.security.biometrics, facelivenesssdk): the state of the running face check (retries, why detection failed).
package com.alibaba.security.biometrics.face.auth;

public class FaceLivenessState {
    private static final FaceLivenessState INSTANCE = new FaceLivenessState();
    private int retryCount;
    private int detectFailedType;

    public static FaceLivenessState getInstance() {
        return INSTANCE;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getDetectFailedType() {
        return detectFailedType;
    }
}
