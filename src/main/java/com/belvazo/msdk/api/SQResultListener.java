/*
 * Receives a request's outcome: a Bundle on success, or an error code and message on failure.
 */
package com.belvazo.msdk.api;

import android.os.Bundle;

public interface SQResultListener {

    void onSuccess(Bundle bundle);

    void onFailture(int code, String msg);
}
