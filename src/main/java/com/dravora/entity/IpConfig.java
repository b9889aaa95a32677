/*
 * Holds one network address setup: address, mask, gateway and DNS servers. The constructor copies
 * dnsList into a new ArrayList, so later changes to the caller's list do not show up here. A null
 * dnsList makes that copy throw NullPointerException.
 */
package com.dravora.entity;

import java.util.ArrayList;
import java.util.List;

public class IpConfig {
    public final String ip;
    public final String mask;
    public final String gateway;
    public final ArrayList<String> dnsList;

    public IpConfig(String ip, String mask, String gateway, List<String> dnsList) {
        this.ip = ip;
        this.mask = mask;
        this.gateway = gateway;
        this.dnsList = new ArrayList<>(dnsList);
    }

    @Override
    public String toString() {
        return "IpConfig{" +
                "ip='" + ip + '\'' +
                ", mask='" + mask + '\'' +
                ", gateway='" + gateway + '\'' +
                ", dnsList=" + dnsList +
                '}';
    }
}
