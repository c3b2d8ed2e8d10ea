// Stand-in for the WeChat SDK (libammsdk.jar) request base class.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
