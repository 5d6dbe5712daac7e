// Stand-in for the mtop SDK's Mtop (mtopsdk): the gateway client instance; its builders hand each
// request to the stand-in backend (mtopsdk.stub.MtopBackend).
package mtopsdk.mtop.intf;

import android.content.Context;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;

public class Mtop {

    private static final Mtop INSTANCE = new Mtop();

    private volatile String ttid;
    private volatile EnvModeEnum envMode = EnvModeEnum.ONLINE;

    public static Mtop instance(Context context) {
        return INSTANCE;
    }

    public static Mtop instance(Context context, String ttid) {
        if (ttid != null) {
            INSTANCE.ttid = ttid;
        }
        return INSTANCE;
    }

    public MtopBuilder build(IMTOPDataObject input, String ttid) {
        return new MtopBuilder(this, input, ttid);
    }

    public MtopBuilder build(MtopRequest request, String ttid) {
        return new MtopBuilder(this, request, ttid);
    }

    public Mtop registerTtid(String ttid) {
        this.ttid = ttid;
        return this;
    }

    public String getTtid() {
        return ttid;
    }

    public Mtop switchEnvMode(EnvModeEnum envMode) {
        this.envMode = envMode;
        return this;
    }

    /** The stand-in keeps no sessions. */
    public void registerMultiAccountSession(String userInfo, String sid, String userId) {
    }
}
