// Stand-in for the Alipay SDK's PayTask (billing: Central's com.alipay.sdk has only
// pay(String, boolean), the app calls pay(String)). There is no Alipay here: every payment
// answers unpaid, in Alipay's result format (resultStatus 4000, order not paid).
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers that the order is not paid. */
    public String pay(String payInfo) {
        Log.i("PayTask", "Alipay unavailable, order not paid: " + payInfo);
        return "resultStatus={4000};memo={Alipay unavailable: order not paid};result={}";
    }
}
