package com.newland.mispos;

/**
 * What a transfer to the reader asks for: a request step, or ending the trade as cancelled or as
 * failed.
 */
public enum TransferAction {
    REQUEST, CANCELANDEXIT, ERRORANDEXIT
}
