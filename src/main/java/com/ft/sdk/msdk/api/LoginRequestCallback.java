/*
 * Connects an FTHttpClient login request to the login flow. A transport failure is reported to
 * resultListener. A response is handed, with both listeners, to LoginHandler.handleLoginResponse,
 * which decides the final outcome.
 */
package com.ft.sdk.msdk.api;

import android.content.Context;

import com.ft.sdk.http.api.HttpResponse;
import com.ft.sdk.http.api.client.FTHttpClient;
import com.ft.sdk.msdk.api.callback.FTResultListener;
import com.ft.sdk.msdk.api.callback.MLoginListener;
import com.ft.sdk.msdk.module.login.LoginHandler;

/**
 * 登录请求回调，请求成功后把结果交给登录处理
 */
class LoginRequestCallback implements FTHttpClient.RequestCallback {
    final Platform platform;
    final FTResultListener resultListener;
    final Context context;
    final MLoginListener loginListener;

    LoginRequestCallback(Platform platform, FTResultListener resultListener, Context context, MLoginListener loginListener) {
        this.platform = platform;
        this.resultListener = resultListener;
        this.context = context;
        this.loginListener = loginListener;
    }


    @Override
    public void onFailure(int code, String msg) {
        // The incoming code is not forwarded, so every failure reaches the listener as 203 and
        // only msg varies.
        resultListener.onFail(203, msg);
    }

    @Override
    public void onSuccess(HttpResponse response) {
        // Even a non-success HTTP status arrives here, so LoginHandler must inspect the response
        // itself.
        LoginHandler.handleLoginResponse(context, response, resultListener, loginListener);
    }
}
