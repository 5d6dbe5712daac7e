/*
 * Reports a transfer's progress or outcome as a device event, and each constructor fixes both the
 * event name and the process state. The seven-argument form gives FINISH_EVENT with SUCCESS and
 * every result field. The three-argument form gives PROCESSING_EVENT with status text. The
 * Throwable form gives FINISH_EVENT as FAILED, and the no-argument form gives FINISH_EVENT as
 * USER_CANCELED. Fields the chosen constructor does not set stay null.
 */
package com.newland.mispos;

import com.newland.mtype.event.AbstractProcessDeviceEvent;

public class TransferEvent extends AbstractProcessDeviceEvent {

    private String transId;
    private String merchantNo;
    private TransferResult transferResult;

    public static final String PROCESSING_EVENT = "EVENT_TRANSFER_PROCESSING";

    public static final String FINISH_EVENT = "EVENT_TRANSFER_FINISH";

    private String resultCode;

    private String resultMessage;

    private byte[] requestBytes;

    private byte[] responseBytes;

    private String statusText;

    public TransferEvent() {
        // This form means cancellation, and every getter returns null.
        super(FINISH_EVENT, ProcessState.USER_CANCELED, null);
    }

    public TransferEvent(String transId, String merchantNo, TransferResult transferResult, String resultCode, String resultMessage,
                         byte[] requestBytes, byte[] responseBytes) {
        // SUCCESS is set whatever resultCode holds, so callers must read resultCode for the
        // outcome of the transfer itself.
        super(FINISH_EVENT, ProcessState.SUCCESS, null);
        this.transId = transId;
        this.merchantNo = merchantNo;
        this.transferResult = transferResult;
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
        this.requestBytes = requestBytes;
        this.responseBytes = responseBytes;

    }

    public TransferEvent(String transId, String statusText, String resultMessage) {
        // merchantNo, transferResult, resultCode and both byte arrays stay null for progress
        // events.
        super(PROCESSING_EVENT, ProcessState.PROCESSING, null);
        this.transId = transId;
        this.statusText = statusText;
        this.resultMessage = resultMessage;
    }

    public TransferEvent(Throwable throwable) {
        super(FINISH_EVENT, ProcessState.FAILED, throwable);
    }


    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public String getTransId() {
        return transId;
    }

    public TransferResult getTransferResult() {
        return transferResult;
    }

    public byte[] getRequestBytes() {
        return requestBytes;
    }

    public byte[] getResponseBytes() {
        return responseBytes;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getMerchantNo() {
        return merchantNo;
    }
}
