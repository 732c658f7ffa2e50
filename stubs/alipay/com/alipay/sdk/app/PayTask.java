// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), written from how this app calls it.
// There is no Alipay app here, so every payment ends as not completed.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * payV2 answers as Alipay does when the user leaves without paying: resultStatus "6001",
 * memo "支付未完成", result "". It never answers "9000" (paid) or "8000" (processing).
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "支付未完成");
        result.put("result", "");
        return result;
    }
}
