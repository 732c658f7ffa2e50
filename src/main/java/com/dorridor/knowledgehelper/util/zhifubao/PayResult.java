package com.dorridor.knowledgehelper.util.zhifubao;

import java.util.Map;

/**
 * The result map the Alipay SDK hands back after a payment: "resultStatus" ("9000" paid,
 * "8000" being processed, anything else failed) and "result".
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
