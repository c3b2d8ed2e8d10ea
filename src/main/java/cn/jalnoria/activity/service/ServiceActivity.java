/*
 * Shows the member service web page in a WebView under a toolbar, with the left drawer set up and
 * hideRightBack applied. The page address carries the source tag android and the current user's
 * jalnoria_id as query parameters.
 */
package cn.jalnoria.activity.service;

import android.os.Bundle;
import android.webkit.WebView;

import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity;

public class ServiceActivity extends BaseActivity {
    private WebView mWebview;
    private static final String SERVICE_URL = "https://wx.vendor.example/cp/APP2/memberservice";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        initLeftDrawer(this);
        initToolBar("会员服务");
        hideRightBack();
        mWebview = (WebView) findViewById(R.id.common_webview);
        mWebview.loadUrl(SERVICE_URL+"?bl_source=android&bl_key="+JalnoriaApplication.getCurrentUser().jalnoria_id);
    }

}
