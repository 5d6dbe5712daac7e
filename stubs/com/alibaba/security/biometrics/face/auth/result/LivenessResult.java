// Stand-in for the Alibaba face liveness SDK (com.alibaba.security.biometrics, facelivenesssdk): the result data of a passed face check.
package com.alibaba.security.biometrics.face.auth.result;

import java.io.Serializable;

public class LivenessResult implements Serializable {
}
