// Stand-in for the HT channel SDK (outside code that cannot be had): the result of IHTApi.initSdk.
package com.hongtu.sdk;

public class HTInitResult {
    public int mInitErrCode;

    HTInitResult(int mInitErrCode) {
        this.mInitErrCode = mInitErrCode;
    }
}
