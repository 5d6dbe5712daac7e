// Stand-in for the Alipay SDK's authorisation call (com.alipay.sdk.app.AuthTask), which no registry serves.
// It answers "not authorised" (the user backed out, 6001) unless a test's own call sets the answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private static final Map<String, String> NOT_AUTHORISED = new HashMap<>();
    private static volatile Map<String, String> sAnswer;

    static {
        NOT_AUTHORISED.put("resultStatus", "6001");
        NOT_AUTHORISED.put("memo", "\u7528\u6237\u53d6\u6d88");
        NOT_AUTHORISED.put("result", "");
    }

    public AuthTask(Activity activity) {
    }

    /** For tests only: the answer the next calls give; null goes back to "not authorised". */
    public static void setAnswerForTest(Map<String, String> answer) {
        sAnswer = answer == null ? null : new HashMap<>(answer);
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> answer = sAnswer;
        return new HashMap<>(answer != null ? answer : NOT_AUTHORISED);
    }

    /** The same answer in the SDK's text form: resultStatus={..};memo={..};result={..}. */
    public String auth(String authInfo, boolean showLoading) {
        Map<String, String> answer = authV2(authInfo, showLoading);
        return "resultStatus={" + nonNull(answer.get("resultStatus")) + "};memo={"
                + nonNull(answer.get("memo")) + "};result={" + nonNull(answer.get("result")) + "}";
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
