// Stand-in for the HT channel SDK (outside code that cannot be had): answer of HTFactory.getHTApi.
package com.hongtu.sdk;

public interface HTCallback {
    void onCallBack(IHTApi api);
}
