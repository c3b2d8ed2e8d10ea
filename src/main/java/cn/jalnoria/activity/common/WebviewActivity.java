/*
 * Shows one web page inside the app under the shared toolbar. The address goes through
 * JalnoriaConnectionManager.absoluteUrl, and the hardware back key steps back through the page
 * history before leaving the screen.
 */
package cn.jalnoria.activity.common;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity;
import cn.jalnoria.connection.JalnoriaConnectionManager;
import cn.jalnoria.utils.StrUtils;

/**
 * In-app web page. "URL" may be relative to the server address; "TITLE" is the optional toolbar
 * title, otherwise the page title is shown.
 */
public class WebviewActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // final so that the page client below can tell whether a title was given.
        final String title = getIntent().getStringExtra("TITLE");
        initToolBar(StrUtils.isEmpty(title) ? "" : title);
        initLeftBack();
        hideRightBack();

        mWebView = (WebView) findViewById(R.id.webview_content);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every page load, so without a given title the toolbar follows the
                // current page's title.
                if (StrUtils.isEmpty(title) && view.getTitle() != null) {
                    ((TextView) findViewById(R.id.action_bar_title)).setText(view.getTitle());
                }
            }
        });
        String url = getIntent().getStringExtra("URL");
        // With no URL the view stays blank.
        if (!StrUtils.isEmpty(url)) {
            mWebView.loadUrl(JalnoriaConnectionManager.absoluteUrl(url));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the key only while there is web history to go back to; otherwise the screen
        // handles it as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
