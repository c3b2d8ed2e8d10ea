/*
 * Builds and sends a JSON HTTP request. The verb is stored and returned by getMethod, and the
 * client comes from HttpsClient. The three-argument constructor also attaches the body and a Basic
 * auth header built from PushConfig's app id and secret. execute logs the request, runs it through
 * the NBSInstrumentation wrapper, and wraps the result in BaseResponse.
 */
package com.pelvavia.android.http.request;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.pelvavia.android.PushConfig;
import com.pelvavia.android.http.HttpsClient;
import com.pelvavia.android.http.response.BaseResponse;
import com.pelvavia.android.log.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;

public class BaseRequest extends HttpEntityEnclosingRequestBase {

    /**
     * Returned by getMethod, so any verb string passed in becomes the request method.
     */
    String method;
    DefaultHttpClient httpClient;
    String params;

    /**
     * Sets no body, Content-Type or auth header. If URI.create rejects the url, the exception is
     * printed and the URI is left unset.
     */
    public BaseRequest(String method, String url) {
        super();

        try {
            this.method = method;
            this.setURI(URI.create(url));
            httpClient = HttpsClient.getDefaultHttpClient();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public BaseRequest(String method, String url, String params) {
        super();

        try {
            this.method = method;
            this.setURI(URI.create(url));
            this.params = params;

            httpClient = HttpsClient.getDefaultHttpClient();
            // With null params no entity is attached, but the Content-Type header below is still
            // set.
            if(params != null) {
                StringEntity entity;
                entity = new StringEntity(params, "UTF-8");
                BasicHeader contentType = new BasicHeader("Content-Type", "application/json");
                entity.setContentType(contentType);

                this.setEntity(entity);
            }
            this.setHeader("Content-Type", "application/json");

            // 在进行http请求之前使用app_id, app_secret生成认证串并放到头部
            setAuth(PushConfig.instance().getAppId(), PushConfig.instance().getSDKSecret());

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void setAuth(String username, String password) {
        UsernamePasswordCredentials creds = new UsernamePasswordCredentials(username, password);

        // The last argument false yields a non-proxy "Authorization" header, and setHeader
        // replaces any earlier one.
        Header basicHeader = BasicScheme.authenticate(creds, "UTF-8", false);
        this.setHeader(basicHeader);

    }
    @Override
    public String getMethod() {
        return this.method;
    }

    @Override
    public String toString() {
        return getMethod() + " " + getURI() + " " + this.params;
    }
    /**
     * Returns null when an IOException occurs; PushResponse turns a null response into ack 2.
     * Exceptions other than IOException are not caught here.
     */
    public BaseResponse execute() {
        BaseResponse response = null;
        try {

            LogUtil.info("com.pelvavia.android.http", this.toString());
            response = new BaseResponse(NBSInstrumentation.execute(httpClient, this));
        } catch (IOException e) {
            LogUtil.error("com.pelvavia.android.http", e.getMessage() + "\n IOException when executing request. Do you have permission to access the internet?");
        }

        return response;
    }
}
