// Stand-in for the mtop SDK's MtopRequest (mtopsdk): API name, version, the parameters as a map
// (dataParams) and as the JSON string sent (data).
package mtopsdk.mtop.domain;

import java.util.Map;

public class MtopRequest implements IMTOPDataObject {

    private String apiName;
    private String version;
    private String data = "{}";
    private boolean needEcode;
    private boolean needSession;
    public Map<String, String> dataParams;

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isNeedEcode() {
        return needEcode;
    }

    public void setNeedEcode(boolean needEcode) {
        this.needEcode = needEcode;
    }

    public boolean isNeedSession() {
        return needSession;
    }

    public void setNeedSession(boolean needSession) {
        this.needSession = needSession;
    }

    @Override
    public String toString() {
        return "MtopRequest [apiName=" + apiName + ", version=" + version + ", data=" + data + "]";
    }
}
