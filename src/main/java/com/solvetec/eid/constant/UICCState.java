package com.solvetec.eid.constant;

/**
 * Whether the UICC in the phone carries the eID applet.
 */
public enum UICCState {
    UICC_NOT_SUPPORT
}
