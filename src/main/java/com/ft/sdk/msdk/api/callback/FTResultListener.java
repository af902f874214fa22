/*
 * Outcome callback: a Bundle on success, or an int code and message on failure, e.g. 203 for pay
 * errors.
 */
package com.ft.sdk.msdk.api.callback;

import android.os.Bundle;

public interface FTResultListener {
    void onSuccess(Bundle bundle);

    void onFail(int code, String msg);
}
