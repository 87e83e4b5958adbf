/*
 * The outcome of an Alipay payment: wraps the map the SDK's payV2 returns and exposes its
 * resultStatus ("9000" paid, "6001" cancelled by the user, others failed), result (the signed
 * answer to verify) and memo (the SDK's message).
 */
package com.mirelor.schoolhui.pojo;

import java.util.Map;

public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    /** Reads the three known keys; a null map or a missing key leaves that value null. */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            String key = entry.getKey();
            if ("resultStatus".equals(key)) {
                resultStatus = entry.getValue();
            } else if ("result".equals(key)) {
                result = entry.getValue();
            } else if ("memo".equals(key)) {
                memo = entry.getValue();
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    /** All three values, as shown in the failure toast. */
    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
