// Stand-in for the network channel library's ALog (anet.channel.util): its log switches (the
// stand-in writes no log).
package anet.channel.util;

public class ALog {

    public static void setPrintLog(boolean print) {
    }

    public static void setUseTlog(boolean useTlog) {
    }

    public static void setEnableTLog(boolean enable) {
    }
}
