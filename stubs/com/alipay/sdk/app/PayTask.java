// Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask), which no registry serves.
// It answers "unpaid" (the user backed out, 6001) unless a test's own call sets the answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final Map<String, String> UNPAID = new HashMap<>();
    private static volatile Map<String, String> sAnswer;

    static {
        UNPAID.put("resultStatus", "6001");
        UNPAID.put("memo", "\u7528\u6237\u53d6\u6d88");
        UNPAID.put("result", "");
    }

    public PayTask(Activity activity) {
    }

    /** For tests only: the answer the next calls give; null goes back to "unpaid". */
    public static void setAnswerForTest(Map<String, String> answer) {
        sAnswer = answer == null ? null : new HashMap<>(answer);
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = sAnswer;
        return new HashMap<>(answer != null ? answer : UNPAID);
    }
}
