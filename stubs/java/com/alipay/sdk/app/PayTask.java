/*
 * Stand-in for com.alipay.sdk.app.PayTask (Alipay SDK, billing, not served by the registries here):
 * takes no payment and answers unpaid (resultStatus 6001, cancelled by the user). Only a test's
 * own call to setPaidForTest makes it answer paid (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only.
     */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * Ignores orderInfo; the SDK pays that order.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (paidForTest) {
            return "resultStatus={9000};result={};memo={}";
        }
        return "resultStatus={6001};result={};memo={}";
    }
}
