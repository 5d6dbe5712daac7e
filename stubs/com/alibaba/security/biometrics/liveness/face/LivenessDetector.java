// Stand-in for the Alibaba face liveness SDK (com.alibaba.security.biometrics, facelivenesssdk): the liveness engine's failure kinds.
package com.alibaba.security.biometrics.liveness.face;

public class LivenessDetector {
    public enum DetectFailedType {
        ACTIONBLEND(1), NOTVIDEO(2), OCCLUSION(3);

        private final int value;

        DetectFailedType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
