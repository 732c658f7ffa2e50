// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase.BaseReq), written from how this app
// calls it.
package com.tencent.mm.sdk.modelbase;

/** A request sent to WeChat. */
public abstract class BaseReq {
    public abstract int getType();
}
