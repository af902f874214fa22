// Stand-in for the HT channel SDK (outside code that cannot be had): the factory, plus the calls a test or run makes to steer it.
package com.hongtu.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class HTFactory {
    private static final HTApiImpl API = new HTApiImpl();
    static boolean payForTest;

    public static void getHTApi(Context context, final HTCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onCallBack(API);
            }
        });
    }

    /** 测试用：true 时 buy 回答已支付，默认 false（未支付） */
    public static void setPayForTest(boolean pay) {
        payForTest = pay;
    }

    /** 触发渠道的注销事件 */
    public static void fireSdkLogout() {
        post(new Runnable() {
            @Override
            public void run() {
                if (API.innerObsv != null) {
                    API.innerObsv.onSdkLogout();
                }
            }
        });
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
