// Stand-in for the WeChat Pay request of the WeChat SDK (libammsdk.jar).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String extData;

    @Override
    public int getType() {
        return 5;
    }
}
