// Stand-in for the mtop SDK's MtopBuilder (mtopsdk): sets up one request and sends it to the
// stand-in backend (mtopsdk.stub.MtopBackend), waiting for the answer (syncRequest) or telling the
// finish listener on a background thread (asyncRequest).
package mtopsdk.mtop.intf;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.util.MtopConvert;
import mtopsdk.stub.MtopBackend;

/**
 * Only a listener that is an MtopFinishListener hears the answer from asyncRequest, which runs
 * syncRequest on a shared pool of daemon threads.
 */
public class MtopBuilder {

    protected static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "mtop-stub");
            thread.setDaemon(true);
            return thread;
        }
    });

    protected final Mtop mtop;
    protected final MtopRequest request;
    protected String ttid;
    protected MtopListener mtopListener;
    protected Object reqContext;
    protected MethodEnum method = MethodEnum.GET;
    protected final Map<String, String> headers = new HashMap<>();
    protected final Map<String, String> queryParameters = new HashMap<>();

    public MtopBuilder(Mtop mtop, IMTOPDataObject input, String ttid) {
        this(mtop, MtopConvert.inputDoToMtopRequest(input), ttid);
    }

    public MtopBuilder(Mtop mtop, MtopRequest request, String ttid) {
        this.mtop = mtop;
        this.request = request;
        this.ttid = ttid;
    }

    public MtopBuilder addListener(MtopListener listener) {
        this.mtopListener = listener;
        return this;
    }

    public MtopBuilder headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return this;
    }

    public MtopBuilder addHttpQueryParameter(String key, String value) {
        queryParameters.put(key, value);
        return this;
    }

    public MtopBuilder reqMethod(MethodEnum method) {
        if (method != null) {
            this.method = method;
        }
        return this;
    }

    public MtopBuilder reqContext(Object reqContext) {
        this.reqContext = reqContext;
        return this;
    }

    /** The stand-in talks to no network: protocol, cache, wua, retries and JSON type change nothing. */
    public MtopBuilder protocol(ProtocolEnum protocol) {
        return this;
    }

    public MtopBuilder useCache() {
        return this;
    }

    public MtopBuilder useWua() {
        return this;
    }

    public MtopBuilder useWua(int wuaFlag) {
        return this;
    }

    public MtopBuilder retryTime(int retryTimes) {
        return this;
    }

    public MtopBuilder setJsonType(JsonTypeEnum jsonType) {
        return this;
    }

    /**
     * The method, headers, query parameters and ttid set on this builder never reach the backend,
     * which answers from the request alone, unlike the real builder, which sends them to the
     * gateway.
     */
    public MtopResponse syncRequest() {
        return MtopBackend.answer(request);
    }

    public void asyncRequest() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                MtopResponse response = syncRequest();
                if (mtopListener instanceof MtopCallback.MtopFinishListener) {
                    ((MtopCallback.MtopFinishListener) mtopListener)
                            .onFinished(new MtopFinishEvent(response), reqContext);
                }
            }
        });
    }
}
