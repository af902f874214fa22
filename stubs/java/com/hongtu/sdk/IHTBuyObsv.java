// Stand-in for the HT channel SDK (outside code that cannot be had): the observer of buy.
package com.hongtu.sdk;

public interface IHTBuyObsv {
    void onPayFinish(HTBuyResult result);
}
