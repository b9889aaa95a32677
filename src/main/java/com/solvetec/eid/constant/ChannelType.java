package com.solvetec.eid.constant;

/**
 * Channel over which the SIM eID applet is reached.
 */
public enum ChannelType {
    CHANNEL_OMA
}
