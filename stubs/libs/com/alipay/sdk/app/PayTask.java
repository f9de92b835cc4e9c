// Stand-in for Alipay's PayTask (com.alipay.sdk:alipaysdk-android), kept out of the build because
// its payV2 blocks and reaches the network. Written from the app's callers: new PayTask(Activity),
// payV2(orderInfo, showLoading) read as a Map with "resultStatus", "result" and "memo".
// Billing stand-in: every payment ends unpaid (resultStatus 6001, cancelled by the user), never 9000.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public static final String STATUS_CANCELLED = "6001";

    /** The activity would host the Alipay page; no page is shown here. */
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_CANCELLED);
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
