// Stands in for the Alipay billing SDK's PayTask: no payment is made, so every pay call answers
// unpaid (cancelled, status 6001) unless a test has set the next answer.
package com.alipay.sdk.app;

import android.app.Activity;

import com.galtenix.stubs.TrackingLog;

public class PayTask {
    private static final String UNPAID = "resultStatus={6001};result={};memo={用户中途取消}";
    private static volatile String sNextResult;

    public PayTask(Activity activity) { }

    /** For tests only: the answer of the next pay call, e.g. "resultStatus={9000};result={};memo={}". */
    public static void setNextResult(String result) {
        sNextResult = result;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        TrackingLog.log("PayTask.pay", orderInfo, isShowPayLoading);
        String result = sNextResult;
        sNextResult = null;
        return result == null ? UNPAID : result;
    }
}
