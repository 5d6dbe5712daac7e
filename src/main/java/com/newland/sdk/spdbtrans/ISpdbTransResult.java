package com.newland.sdk.spdbtrans;

/**
 * Outcome of a transaction call: success with its data, failure with a code and message, or a
 * progress prompt (a POS_MAP_TO_APP code) while it runs.
 */
public interface ISpdbTransResult {

    void onSucc(SpdbTransData data);

    void onFail(String code, String message, SpdbTransData data);

    void onProgress(String code, String message, SpdbTransData data);
}
