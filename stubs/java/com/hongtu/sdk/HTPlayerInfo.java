// Stand-in for the HT channel SDK (outside code that cannot be had): role info upload.
package com.hongtu.sdk;

public class HTPlayerInfo {
    public int mType;
    public String mGameLevel, mPlayerId, mPlayerNickName, mServerId, mServerName, mGameVipLevel, mPartyName;
    public float mBalance;
}
