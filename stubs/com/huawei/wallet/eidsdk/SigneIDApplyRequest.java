// Stand-in for a request type of the phone maker's wallet eID SDK (see EIDAuthApi).
package com.huawei.wallet.eidsdk;

public class SigneIDApplyRequest {
    private String serviceId;

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
}
