// Stand-in for the HT channel SDK (outside code that cannot be had): the observer of initSdk.
package com.hongtu.sdk;

public interface IHTInitObsv {
    void onInitFinish(HTInitResult result);
}
