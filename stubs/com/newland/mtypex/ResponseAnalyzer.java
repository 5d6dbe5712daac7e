// Stand-in for the Newland MPOS SDK (com.newland.mtype / mtypex / me, ME31 Bluetooth reader): the parser of a reader's answer frame into the command's response.
package com.newland.mtypex;

import com.newland.me.core.command.mis.MisDirectCommand;
import com.newland.mtypex.command.CommandResponse;

public class ResponseAnalyzer {

    public CommandResponse analyze(MisDirectCommand command, byte[] data) {
        return new MisDirectCommand.Response(data);
    }
}
