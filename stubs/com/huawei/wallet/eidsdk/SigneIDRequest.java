// Stand-in for a request type of the phone maker's wallet eID SDK (see EIDAuthApi).
package com.huawei.wallet.eidsdk;

public class SigneIDRequest {
    private String serviceId;
    private String signData;

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }
}
