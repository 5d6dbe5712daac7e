// Stands in for WindVane's WVResult: the JSON answer of a JSAPI call ("ret" plus data fields).
package android.taobao.windvane.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

public class WVResult {

    public static final String SUCCESS = "HY_SUCCESS";
    public static final String FAIL = "HY_FAILED";

    public static final WVResult RET_SUCCESS = new WVResult(SUCCESS);
    public static final WVResult RET_FAIL = new WVResult(FAIL);

    private String ret = SUCCESS;
    private JSONObject data = new JSONObject();

    public WVResult() {
    }

    public WVResult(String ret) {
        this.ret = ret;
    }

    public void setResult(String ret) {
        this.ret = ret;
    }

    public void setSuccess() {
        this.ret = SUCCESS;
    }

    public void addData(String key, String value) {
        put(key, value);
    }

    public void addData(String key, Object value) {
        put(key, value);
    }

    private void put(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setData(JSONObject data) {
        this.data = data == null ? new JSONObject() : data;
    }

    public String toJsonString() {
        try {
            JSONObject json = new JSONObject(data.toString());
            json.put("ret", ret);
            return json.toString();
        } catch (JSONException e) {
            return "{\"ret\":\"" + ret + "\"}";
        }
    }
}
