// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelpay.PayResp), written from how this app
// uses the SDK's answers.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** The answer to a payment request (type 5). */
public class PayResp extends BaseResp {
    @Override
    public int getType() {
        return 5;
    }
}
