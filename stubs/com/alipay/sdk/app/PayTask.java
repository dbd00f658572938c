// Stand-in for Alipay's SDK class com.alipay.sdk.app.PayTask: billing; answers "cancelled" (6001) unless a test set it to answer paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static boolean answerPaid;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: makes pay() answer 9000 (paid) instead of 6001 (cancelled by the user).
     */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public String getVersion() {
        return "stand-in";
    }

    /**
     * Returns at once with no checkout shown, unlike Alipay's PayTask, which shows its payment
     * page and blocks until it closes.
     */
    public String pay(String orderInfo) {
        if (answerPaid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
