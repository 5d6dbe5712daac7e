// Stand-in for the Newland MPOS SDK (com.newland.mtype / mtypex / me, ME31 Bluetooth reader): a reader's answer to a command.
package com.newland.mtypex.command;

public abstract class CommandResponse {
}
