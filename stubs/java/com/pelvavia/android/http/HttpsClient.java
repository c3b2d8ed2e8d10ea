// Stands for the push SDK's (com.pelvavia.android) HTTP client factory: a replacement over httpclient.
package com.pelvavia.android.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpsClient {

    public static DefaultHttpClient getDefaultHttpClient() {
        DefaultHttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 15000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        return client;
    }
}
