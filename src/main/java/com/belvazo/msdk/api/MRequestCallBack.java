/*
 * Result callback for RequestManager posts: the data text, or an error message.
 */
package com.belvazo.msdk.api;

public interface MRequestCallBack {

    void onRequestSuccess(String data);

    void onRequestError(String msg);
}
