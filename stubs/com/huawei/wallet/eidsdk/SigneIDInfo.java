// Stand-in for the eID carrier info type of the phone maker's wallet eID SDK (see EIDAuthApi).
// Without the wallet there is no carrier: every value is empty.
package com.huawei.wallet.eidsdk;

public class SigneIDInfo {
    public String getIdcarrier() {
        return null;
    }

    public String getIssuerOrg() {
        return null;
    }

    public String getCarrierType() {
        return null;
    }

    public String getCosVersion() {
        return null;
    }

    public String getFwVersion() {
        return null;
    }

    public String getDeveloper() {
        return null;
    }

    public String getAppletVersion() {
        return null;
    }
}
