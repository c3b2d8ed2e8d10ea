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
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode", EXTRA_TYPE = "_wxapi_command_type";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInAPI(context);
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
        private final Context mContext;
        private IWXAPIEventHandler mHandler;

        StandInAPI(Context context) {
            mContext = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        /** Hands an answer that WeChat sent with the intent to the handler, and keeps the handler for later answers. */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            mHandler = handler;
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResp resp = new BaseResp(intent.getIntExtra(EXTRA_TYPE, 0));
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            handler.onResp(resp);
            return true;
        }

        /**
         * Answers on the main looper: to the handler given with handleIntent, else, as WeChat does, by starting the
         * app's wxapi.WXEntryActivity with the answer.
         */
        @Override
        public boolean sendReq(final BaseReq req) {
            sLastReq = req;
            final BaseResp resp = new BaseResp(req.getType());
            resp.transaction = req.transaction;
            resp.errCode = sAnswerOk ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
            final IWXAPIEventHandler handler = mHandler;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (handler != null) {
                        handler.onResp(resp);
                        return;
                    }
                    Intent answer = new Intent().setClassName(mContext, mContext.getPackageName() + ".wxapi.WXEntryActivity")
                            .putExtra(EXTRA_ERR_CODE, resp.errCode).putExtra(EXTRA_TYPE, resp.getType())
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(answer);
                }
            });
            return true;
        }
    }
}
