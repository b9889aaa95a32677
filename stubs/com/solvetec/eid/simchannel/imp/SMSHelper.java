// Stand-in for the SDK's SMS/ADN SIM helper, which reaches the SIM through telephony services.
package com.solvetec.eid.simchannel.imp;

import com.solvetec.eid.simchannel.SimChannelHelper;

public class SMSHelper extends SimChannelHelper {
    private String phoneTagStr;

    public void setPhoneTagStr(String phoneTagStr) {
        this.phoneTagStr = phoneTagStr;
    }
}
