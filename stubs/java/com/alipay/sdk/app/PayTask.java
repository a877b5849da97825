/*
 * Stand-in for com.alipay.sdk.app.PayTask (Alipay SDK): no payment is made. payV2 answers
 * what Alipay answers when the user cancels (resultStatus 6001), unless a test has set
 * nextResult to another answer for the next call (it falls back to the cancelled one after).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** 仅供测试：下一次 payV2 的应答（resultStatus/result/memo）；null 时为用户取消 */
    public static Map<String, String> nextResult;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> answer = nextResult;
        nextResult = null;
        if (answer == null) {
            answer = new HashMap<>();
            answer.put("resultStatus", "6001");
            answer.put("result", "");
            answer.put("memo", "用户取消");
        }
        return answer;
    }
}
