// Stand-in for the SDK's SIM channel helper, which talks to the SIM through the phone's
// secure-element / telephony services. No SIM channel exists here, so there is nothing to close.
package com.solvetec.eid.simchannel;

public class SimChannelHelper {

    public void close() {
    }
}
