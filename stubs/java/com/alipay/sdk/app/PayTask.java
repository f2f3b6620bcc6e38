// Stand-in for the Alipay SDK (com.alipay.sdk), a payment service this host cannot reach and the
// package registries do not serve; written from the project's calls.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** An Alipay payment: unpaid (resultStatus 6001) unless a test has called setPaid(true). */
public class PayTask {
    private static volatile boolean sPaid;

    /** Test hook: whether the next payments succeed (resultStatus 9000). */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public PayTask(Activity activity) {
    }

    /** Returns the payment's result at once; showLoading has no effect. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // orderInfo is ignored here, unlike Alipay's PayTask.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", sPaid ? "9000" : "6001");
        return result;
    }
}
