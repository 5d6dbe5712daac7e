// Stand-in for the Newland MPOS SDK (com.newland.mtype / mtypex / me, ME31 Bluetooth reader): a message the MIS reader pushes on its own. Its answer frame is taken here as one result byte
// (the TransferResult's position) followed by the message text in GBK.
package com.newland.me.core.command.mis;

import com.newland.mispos.TransferResult;
import com.newland.mtypex.command.CommandResponse;

import java.nio.charset.Charset;

public class MisDirectCommand {

    public MisDirectCommand(String name) {
    }

    public static class Response extends CommandResponse {
        private final TransferResult transferResult;
        private final String message;

        public Response(byte[] data) {
            TransferResult[] results = TransferResult.values();
            transferResult = data.length > 0 && data[0] >= 0 && data[0] < results.length ? results[data[0]] : null;
            message = data.length > 1 ? new String(data, 1, data.length - 1, Charset.forName("GBK")) : "";
        }

        public TransferResult getTransferResult() {
            return transferResult;
        }

        public String getMessage() {
            return message;
        }
    }
}
