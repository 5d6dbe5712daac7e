// Stand-in for the Alipay scan engine (com.alipay.mobile.mascanengine): the codes recognized in a
// frame with the engine's figures.
package com.alipay.mobile.mascanengine;

public class MultiMaScanResult {
    public MaScanResult[] maScanResults = new MaScanResult[0];
    public boolean rsBinarized;
    public int rsBinarizedCount;
    public String readerParams;
    public long rsInitTime;
    public int classicFrameCount;
    public int frameCount;
    public boolean candidate;
    public String recognizedPerformance;
}
