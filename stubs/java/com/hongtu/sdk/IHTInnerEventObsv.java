// Stand-in for the HT channel SDK (outside code that cannot be had): the observer of the channel's own events.
package com.hongtu.sdk;

public interface IHTInnerEventObsv {
    void onSdkLogout();
}
