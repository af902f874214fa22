// Stand-in for the HT channel SDK (outside code that cannot be had): the result of IHTApi.exit.
package com.hongtu.sdk;

public class HTExitResult {
    public int mResultCode;

    HTExitResult(int mResultCode) {
        this.mResultCode = mResultCode;
    }
}
