package com.newland.mispos;

/**
 * State of a transaction step as the reader reports it: go on (send the request to the server),
 * an information step, done, or failed.
 */
public enum TransferResult {
    PROCESSING, INFORMATION, SUCCESS, FAILD
}
