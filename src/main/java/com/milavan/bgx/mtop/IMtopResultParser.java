package com.milavan.bgx.mtop;

/**
 * Turns a CNMtopResult into what a listener is told.
 */
public interface IMtopResultParser {
    void onMtopResponse(CNMtopResult mtopResult);
}
