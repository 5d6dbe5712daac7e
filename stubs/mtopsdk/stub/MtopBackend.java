// Stand-in for the business backend behind the mtop gateway: answers each request from a JSON
// file named after its API (API name + ".json") in the folder that the system property
// "mtop.stub.dir" names, else in stubs/data/mtop (relative to the working directory, the repo
// root). The file holds the answer's "data" object, or a whole answer envelope if it has a "ret"
// array. Without a file the answer is the gateway's failure FAIL_SYS_API_NOT_FOUNDED.
package mtopsdk.stub;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopBackend {

    public static final String DIR_PROPERTY = "mtop.stub.dir";
    public static final String DEFAULT_DIR = "stubs/data/mtop";

    /** The app's own event reports, sent in batches from a worker whenever a batch fills up. */
    public static final String REPORT_API = "mtop.milavan.mb.info.put";

    private static volatile MtopRequest sLastRequest;
    private static volatile MtopRequest sLastReport;

    /** The last request that reached the backend, event reports aside (they may come at any time). */
    public static MtopRequest lastRequest() {
        return sLastRequest;
    }

    /** The last batch of event reports that reached the backend. */
    public static MtopRequest lastReport() {
        return sLastReport;
    }

    public static MtopResponse answer(MtopRequest request) {
        if (REPORT_API.equals(request.getApiName())) {
            sLastReport = request;
        } else {
            sLastRequest = request;
        }
        String api = request.getApiName();
        String version = request.getVersion();
        File file = new File(System.getProperty(DIR_PROPERTY, DEFAULT_DIR), api + ".json");
        JSONObject envelope;
        try {
            if (file.isFile()) {
                Object content = new JSONTokener(new String(Files.readAllBytes(file.toPath()),
                        StandardCharsets.UTF_8)).nextValue();
                if (content instanceof JSONObject && ((JSONObject) content).has("ret")) {
                    envelope = (JSONObject) content;
                } else {
                    envelope = new JSONObject();
                    envelope.put("ret", new JSONArray().put("SUCCESS::调用成功"));
                    envelope.put("data", content);
                }
            } else {
                envelope = new JSONObject();
                envelope.put("ret", new JSONArray().put("FAIL_SYS_API_NOT_FOUNDED::API不存在"));
                envelope.put("data", new JSONObject());
            }
            if (!envelope.has("api")) {
                envelope.put("api", api);
            }
            if (!envelope.has("v")) {
                envelope.put("v", version);
            }
        } catch (Exception e) {
            throw new IllegalStateException("mtop stub answer " + file + ": " + e.getMessage(), e);
        }
        MtopResponse response = new MtopResponse(api, version, null, null);
        response.setResponseCode(200);
        response.setBytedata(envelope.toString().getBytes(StandardCharsets.UTF_8));
        response.parseJsonByte();
        return response;
    }
}
