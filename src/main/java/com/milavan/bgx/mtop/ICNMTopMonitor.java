package com.milavan.bgx.mtop;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Told of every mtop request CNMtopNetwork made and its response; startTime is 0 for failures.
 */
public interface ICNMTopMonitor {
    void reportNetResult(MtopRequest request, MtopResponse response, long startTime);
}
