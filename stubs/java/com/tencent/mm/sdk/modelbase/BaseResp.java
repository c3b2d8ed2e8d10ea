// Stand-in for the WeChat SDK (libammsdk.jar) response; the stand-in API fills it in.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String transaction;
    private final int mType;

    public BaseResp(int type) {
        mType = type;
    }

    /** The type of the request answered (ConstantsAPI: 2 send message, 5 pay). */
    public int getType() {
        return mType;
    }
}
