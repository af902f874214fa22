// Stand-in for the HT channel SDK (outside code that cannot be had): the result of IHTApi.login.
package com.hongtu.sdk;

public class HTUserResult {
    public int mErrCode;

    HTUserResult(int mErrCode) {
        this.mErrCode = mErrCode;
    }
}
