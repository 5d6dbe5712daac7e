// Stand-in for the mtop SDK's SDKConfig (mtopsdk): the device id (utdid) the client sends; the
// stand-in makes one per process.
package mtopsdk.mtop.global;

import java.util.UUID;

public class SDKConfig {

    private static final SDKConfig INSTANCE = new SDKConfig();

    private final String globalUtdid = UUID.randomUUID().toString().replace("-", "").substring(0, 24);

    public static SDKConfig getInstance() {
        return INSTANCE;
    }

    public String getGlobalUtdid() {
        return globalUtdid;
    }
}
