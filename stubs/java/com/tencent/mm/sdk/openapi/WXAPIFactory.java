// Stand-in for the WeChat SDK (libammsdk.jar) factory. Billing/share stand-in: WeChat is never reached;
// sendReq answers ERR_USER_CANCEL (nothing paid or shared) unless a test calls setTestAnswerOk(true).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

    private static volatile boolean sAnswerOk;
    private static volatile BaseReq sLastReq;
    /** The handler of the latest handleIntent call, for api objects that have none of their own. */
    private static IWXAPIEventHandler sRegistered;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInAPI();
    }

    /** Test hook: make sendReq answer ERR_OK (paid / shared). */
    public static void setTestAnswerOk(boolean ok) {
        sAnswerOk = ok;
    }

    /** Test hook: the last request sent. */
    public static BaseReq getLastReq() {
        return sLastReq;
    }

    private static class StandInAPI implements IWXAPI {
        private IWXAPIEventHandler mHandler;

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        /** Keeps the handler for the answers; the intent never carries one here. */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            mHandler = handler;
            sRegistered = handler;
            return false;
        }

        /** Answers on the main looper, as WeChat's callback activity would. */
        @Override
        public boolean sendReq(final BaseReq req) {
            sLastReq = req;
            final IWXAPIEventHandler handler = mHandler != null ? mHandler : sRegistered;
            final BaseResp resp = new BaseResp(req.getType());
            resp.transaction = req.transaction;
            if (sAnswerOk) {
                resp.errCode = BaseResp.ErrCode.ERR_OK;
            } else {
                resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                resp.errStr = "cancelled";
            }
            if (handler != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onResp(resp);
                    }
                });
            }
            return true;
        }
    }
}
