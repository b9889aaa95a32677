// Stand-in for a result type of the phone maker's wallet eID SDK (see EIDAuthApi).
package com.huawei.wallet.eidsdk;

public class SigneIDResult {
    private final String resultCode;
    private final String resultDesc;
    private final String payload;

    SigneIDResult(String resultCode, String resultDesc, String payload) {
        this.resultCode = resultCode;
        this.resultDesc = resultDesc;
        this.payload = payload;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public String getSignResultData() {
        return payload;
    }
}
