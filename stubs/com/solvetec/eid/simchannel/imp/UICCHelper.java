// Stand-in for the SDK's UICC probe, which asks the phone's SIM whether it carries the eID applet.
// It reports the state of a phone with no eID SIM.
package com.solvetec.eid.simchannel.imp;

import com.solvetec.eid.constant.UICCState;

public class UICCHelper {
    public static UICCState uicc_support_state = UICCState.UICC_NOT_SUPPORT;
}
