/*
 * Extends the Alipay multi-code scan result with a pre-recognition time and a monitor string, and
 * turns a plain result into this type by copying its fields across.
 */
package com.milavan.wireless.sdk.scan.alipayscan;

import com.alipay.mobile.mascanengine.MultiMaScanResult;

public class CNMaScanResult extends MultiMaScanResult {
    public long preRecognitionTime;

    public String monitorInfo;

    /**
     * A null input yields a new empty result rather than null. Arrays and objects are assigned by
     * reference, so the copy shares them with the source. preRecognitionTime is never set here and
     * stays 0.
     */
    public static CNMaScanResult convert(MultiMaScanResult multiMaScanResult) {
        if (multiMaScanResult == null) {
            return new CNMaScanResult();
        }
        // 性能信息同时作为监控信息返回
        CNMaScanResult cnMaScanResult = new CNMaScanResult();
        cnMaScanResult.maScanResults = multiMaScanResult.maScanResults;
        cnMaScanResult.rsBinarized = multiMaScanResult.rsBinarized;
        cnMaScanResult.rsBinarizedCount = multiMaScanResult.rsBinarizedCount;
        cnMaScanResult.readerParams = multiMaScanResult.readerParams;
        cnMaScanResult.rsInitTime = multiMaScanResult.rsInitTime;
        cnMaScanResult.classicFrameCount = multiMaScanResult.classicFrameCount;
        cnMaScanResult.frameCount = multiMaScanResult.frameCount;
        cnMaScanResult.candidate = multiMaScanResult.candidate;
        cnMaScanResult.recognizedPerformance = multiMaScanResult.recognizedPerformance;
        cnMaScanResult.monitorInfo = multiMaScanResult.recognizedPerformance;
        return cnMaScanResult;
    }
}
