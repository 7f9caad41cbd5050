// Stand-in for Alipay's PayTask (billing service, not served here): always answers unpaid, unless a test sets it paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean paid;

    public PayTask(Activity activity) {
    }

    /**
     * Only a test calls this, to have payV2 answer "9000" (paid).
     */
    public static void setPaidForTest(boolean paid) {
        PayTask.paid = paid;
    }

    /**
     * Ignores both arguments and takes no payment, unlike Alipay's, which runs a real one.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "" : "用户中途取消");
        result.put("result", "");
        return result;
    }
}
