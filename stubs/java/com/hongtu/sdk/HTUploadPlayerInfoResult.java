// Stand-in for the HT channel SDK (outside code that cannot be had): the result of IHTApi.uploadPlayerInfo.
package com.hongtu.sdk;

public class HTUploadPlayerInfoResult {
    public int mResultCode;

    HTUploadPlayerInfoResult(int mResultCode) {
        this.mResultCode = mResultCode;
    }
}
