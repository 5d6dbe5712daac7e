package com.newland.sdk.spdbtrans;

/**
 * The app's link to the bank's server: sends the reader's request packet and returns the server's
 * answer packet (null or two bytes or fewer count as no answer).
 */
public interface ISpdbCommnunication {

    byte[] exchangeDataWithService(byte[] data, SpdbTransData param) throws Exception;
}
