// Stand-in for the network channel library's AwcnConfig (anet.channel): its settings.
package anet.channel;

public class AwcnConfig {

    private static volatile boolean accsSessionCreateForbiddenInBg;

    public static void setAccsSessionCreateForbiddenInBg(boolean forbidden) {
        accsSessionCreateForbiddenInBg = forbidden;
    }
}
