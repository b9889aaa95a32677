/*
 * Declares the calls for reaching an eID applet on the SIM: checking card and fingerprint support,
 * opening a channel with a key, exchanging APDU commands and closing or releasing the channel.
 * sendApdu and getOpenChannelResponse take a ChannelType of the kind openChannel and
 * getChannelType return.
 */
package com.solvetec.eid.api;

import com.solvetec.eid.bean.Result;
import com.solvetec.eid.constant.ChannelType;
import com.solvetec.eid.constant.UICCState;

import java.util.ArrayList;

/**
 * Public API of the SIM eID channel.
 */
public interface IVCardApiInterface {
    boolean checkFingerSupport();

    UICCState checkUICCState();

    ArrayList<ChannelType> getChannelType();

    String getErrorInfo();

    Result getFingerRandom();

    byte[] getOpenChannelResponse(ChannelType channelType);

    /**
     * Returns the channel types it opened, which are the values sendApdu expects.
     */
    ArrayList<ChannelType> openChannel(String key);

    void releaseChannel();

    Result sendApdu(ChannelType channelType, byte[] commandArray);

    Result setFingerPubKey(int fingerType, byte[] instruction, byte[] message);

    Result verifyFinger(int isICC, byte[] message);

    void closeChannel();
}
