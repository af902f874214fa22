// Stand-in for the HT channel SDK (outside code that cannot be had): the observer of exit.
package com.hongtu.sdk;

public interface IHTExitObsv {
    void onExitFinish(HTExitResult result);
}
