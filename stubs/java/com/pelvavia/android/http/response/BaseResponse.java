// Stands for the push SDK's (com.pelvavia.android) response holder: a replacement reading the status
// and body of an httpclient response.
package com.pelvavia.android.http.response;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

public class BaseResponse {
    private final int status;
    private final String body;

    public BaseResponse(HttpResponse response) throws IOException {
        status = response.getStatusLine().getStatusCode();
        HttpEntity entity = response.getEntity();
        body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
    }

    public int status() {
        return status;
    }

    public String body() {
        return body;
    }

    public boolean isStatusOk() {
        return status >= 200 && status < 300;
    }
}
