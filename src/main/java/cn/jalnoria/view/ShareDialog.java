/*
 * Builds a two-button dialog; either tap passes the stored title, URL, description and current
 * thumbnail to WeChatUtils.shareWebpage and then closes the dialog. The button id decides the
 * target: the moments id shares to the timeline, and the friends id shares to a chat. The
 * image-URL constructor starts an asynchronous ImageLoader load whose callback fills mThumb later,
 * so the thumbnail sent depends on whether that load finished before the tap.
 */
package cn.jalnoria.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.jalnoria.R;
import cn.jalnoria.utils.StrUtils;
import cn.jalnoria.wxapi.WeChatUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * Shares a web page (title, url, description, thumbnail) to WeChat friends or to WeChat moments.
 * The thumbnail is a Bitmap, or an image URL loaded while the dialog is open (no thumbnail if it
 * has not arrived when a button is tapped).
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    private final String mTitle;
    private final String mUrl;
    private final String mDesc;
    /**
     * Not final because the image-URL constructor's load callback assigns it after construction.
     */
    private Bitmap mThumb;

    public ShareDialog(Context context, String title, String url, String desc, Bitmap thumb) {
        super(context);
        mTitle = title;
        mUrl = url;
        mDesc = desc;
        mThumb = thumb;
        setTitle(R.string.view_share_title);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(button(context, R.id.view_share_friends, R.string.view_share_friends));
        content.addView(button(context, R.id.view_share_moments, R.string.view_share_moments));
        setContentView(content);
        setCanceledOnTouchOutside(true);
    }

    public ShareDialog(Context context, String title, String url, String desc, String imageUrl) {
        // The cast selects the Bitmap constructor; a bare null would match both constructors and
        // not compile.
        this(context, title, url, desc, (Bitmap) null);
        // A URL that StrUtils.isEmpty rejects starts no load, so the share goes out without a
        // thumbnail.
        if (!StrUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    mThumb = loadedImage;
                }
            });
        }
    }

    private Button button(Context context, int id, int text) {
        Button b = new Button(context);
        b.setId(id);
        b.setText(text);
        b.setOnClickListener(this);
        return b;
    }

    @Override
    public void onClick(View v) {
        // Any id other than view_share_moments, here the friends button, sends to a chat.
        WeChatUtils.shareWebpage(getContext(), mUrl, mTitle, mDesc, mThumb, v.getId() == R.id.view_share_moments);
        dismiss();
    }
}
