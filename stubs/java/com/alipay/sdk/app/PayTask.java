// Stand-in for the Alipay SDK's PayTask (alipaySdk.jar). Billing stand-in: it never reaches Alipay and
// answers "cancelled" (resultStatus 6001) unless a test calls setTestAnswerPaid(true).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean sAnswerPaid;
    private static volatile String sLastOrderInfo;

    public PayTask(Activity activity) {
    }

    /** Blocks in the real SDK, so callers run it off the main thread. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        sLastOrderInfo = orderInfo;
        if (sAnswerPaid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }

    /** Test hook: make pay() answer paid (9000). */
    public static void setTestAnswerPaid(boolean paid) {
        sAnswerPaid = paid;
    }

    /** Test hook: the order string of the last pay() call. */
    public static String getLastOrderInfo() {
        return sLastOrderInfo;
    }
}
