// Stand-in for the Alipay camera scan service (com.alipay.mobile.bqcscanservice): the engine kinds.
package com.alipay.mobile.bqcscanservice;

public class BQCCameraParam {
    public enum MaEngineType {
        ALL, BAR, QRCODE, LOTTERY
    }
}
