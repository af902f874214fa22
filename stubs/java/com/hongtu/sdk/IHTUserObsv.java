// Stand-in for the HT channel SDK (outside code that cannot be had): the observer of login.
package com.hongtu.sdk;

public interface IHTUserObsv {
    void onFinish(HTUserResult result);
}
