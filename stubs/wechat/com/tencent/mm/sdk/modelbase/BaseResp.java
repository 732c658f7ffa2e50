// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase.BaseResp), written from how this app
// calls it.
package com.tencent.mm.sdk.modelbase;

/** WeChat's answer to a request: errCode 0 would be success, -1 failure, -2 cancelled. */
public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public abstract int getType();
}
