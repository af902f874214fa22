// Stand-in for the HT channel SDK (outside code that cannot be had): the observer of uploadPlayerInfo.
package com.hongtu.sdk;

public interface IHTUploadPlayerInfoObsv {
    void onUploadFinish(HTUploadPlayerInfoResult result);
}
