/*
 * Starts an Alipay payment on a background thread and turns the returned status into a
 * PluginResult for the caller. pay stores the activity and callback in fields, runs PayTask.payV2
 * off the calling thread, and posts the result map to mHandler, which reads those same fields when
 * it reports; a second pay call before the first reports replaces them.
 */
package com.pelvalio.classified.feature.pay.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;

import java.util.Map;

public class AlipayHelper {
    private PluginResultCallback callback;
    private Context context;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);

            payResult.getResult();
            String resultStatus = payResult.getResultStatus();

            // Only 9000 counts as success; 6001 gets a cancel toast and Status.Finish, and every
            // other code, including a null status, gets the failure toast and Status.Error.
            if (TextUtils.equals(resultStatus, "9000")) {
                callback.onResult(new PluginResult(Status.OK, null));
            } else {
                if (TextUtils.equals(resultStatus, "6001")) {
                    ToastUtil.show(context, "支付已取消", 1500);
                    callback.onResult(new PluginResult(Status.Finish, null));
                } else {
                    ToastUtil.show(context, "支付失败", 1500);
                    callback.onResult(new PluginResult(Status.Error, null));
                }


            }
        }
    };

    public void pay(final Activity activity, final String orderInfo, final PluginResultCallback callback) {
        context = activity;
        this.callback = callback;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
