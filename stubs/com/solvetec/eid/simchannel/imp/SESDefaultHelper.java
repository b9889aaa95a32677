// Stand-in for the SDK's OMA secure-element helper (default SE service). It holds no pending SE
// init, so a failed attempt leaves the count at 0.
package com.solvetec.eid.simchannel.imp;

import com.solvetec.eid.simchannel.SimChannelHelper;

public class SESDefaultHelper extends SimChannelHelper {
    private int initSeCount;

    public void deleteInitSeCount() {
        if (initSeCount > 0) {
            initSeCount--;
        }
    }

    public int getInitSeCount() {
        return initSeCount;
    }
}
