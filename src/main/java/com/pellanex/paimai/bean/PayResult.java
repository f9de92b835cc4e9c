package com.pellanex.paimai.bean;

import java.util.Map;

/**
 * The result map that PayTask.payV2 returns, read by key. resultStatus "9000" means paid,
 * "8000" unknown, "4000" failed, "5000" repeated, "6001" cancelled, "6002" network error.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
