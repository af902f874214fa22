/*
 * Result callback: a Bundle on success, or a code and a message on failure.
 */
package com.aldavio.sdk.msdk.api.callback;

import android.os.Bundle;

public interface SIMResultListener {
    void onSuccess(Bundle bundle);

    void onFail(int code, String msg);
}
