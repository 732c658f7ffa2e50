// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory), written from how this app
// calls it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new NoWeChatApi(context);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new NoWeChatApi(context);
    }
}
