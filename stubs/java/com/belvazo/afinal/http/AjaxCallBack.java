// Stand-in for a re-packaged HTTP library's callback (afinal's AjaxCallBack): both methods are
// empty and overridable; RequestManager.request delivers answers to them on the main thread.
package com.belvazo.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
