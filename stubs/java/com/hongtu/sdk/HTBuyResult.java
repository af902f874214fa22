// Stand-in for the HT channel SDK (outside code that cannot be had): the result of IHTApi.buy.
package com.hongtu.sdk;

public class HTBuyResult {
    public String mSerialNumber;

    HTBuyResult(String mSerialNumber) {
        this.mSerialNumber = mSerialNumber;
    }
}
