/*
 * Generic async callback: success with a T, error with a message, and finish.
 */
package com.daldara.game.sdk.task;

public interface DataCallBack<T> {
    void onSuccess(T t);

    void onError(String msg);

    void onFinish();
}
