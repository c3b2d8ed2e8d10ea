/*
 * Receives WeChat's callbacks: a fresh start and a new intent both pass the intent to the WeChat
 * API, which calls onReq or onResp here. A response becomes a success, cancel or failure toast,
 * the shared-content fields are cleared and the screen closes. A request, or an intent the API
 * cannot handle, closes the screen at once.
 */
package cn.jalnoria.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity;
import cn.jalnoria.pay.wechat.Constants;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat's callback screen: receives the result of a share started by ShareDialog, reports it and
 * finishes. content_id and content_type name what is being shared (a blog id and "blog", or null).
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Static, so they outlive this activity; onResp resets both to null after any result.
     */
    public static Integer content_id;
    public static String content_type;

    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent keeps getIntent() in step with the intent being handled.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // A false result means the intent was not handled as a WeChat callback, so no callback
        // follows and the screen closes.
        if (!mApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        int message;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                message = R.string.share_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                message = R.string.share_cancel;
                break;
            // Every code other than success and user cancel is reported as a failure.
            default:
                message = R.string.share_failed;
                break;
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        content_id = null;
        content_type = null;
        finish();
    }
}
