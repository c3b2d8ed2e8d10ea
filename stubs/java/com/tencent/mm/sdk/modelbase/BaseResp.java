// Stand-in for the WeChat SDK (libammsdk.jar) response; the stand-in API fills it in.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;
    private final int mType;

    public BaseResp(int type) {
        mType = type;
    }

    /** The type of the request answered (ConstantsAPI: 2 send message, 5 pay). */
    public int getType() {
        return mType;
    }
}
