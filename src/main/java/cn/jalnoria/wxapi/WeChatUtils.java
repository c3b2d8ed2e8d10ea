/*
 * Builds a web-page message with a title, a description and an optional thumbnail, and wraps it in
 * a send request for a chat or the timeline. It hands the request to the WeChat API and returns
 * whether the API accepted it. The share's outcome arrives later through WXEntryActivity.
 */
package cn.jalnoria.wxapi;

import android.content.Context;
import android.graphics.Bitmap;

import cn.jalnoria.pay.wechat.Constants;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Shares a web page to a WeChat chat or to the timeline (Moments).
 */
public class WeChatUtils {

    /** WeChat refuses thumbnails above 32 KB, so the picture is scaled to this edge first. */
    private static final int THUMB_SIZE = 100;

    public static boolean shareWebpage(Context context, String url, String title, String desc, Bitmap thumb, boolean timeline) {
        // A new API object is created and registered with the app id on every call, so callers
        // need no setup beforehand.
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.APP_ID);
        api.registerApp(Constants.APP_ID);

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        if (thumb != null) {
            // The scale is exact in both directions, so a 200×100 picture becomes a stretched
            // 100×100 square.
            msg.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond suffix gives each request its own transaction id.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // true sends to Moments (the timeline), false to a chat session.
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }
}
