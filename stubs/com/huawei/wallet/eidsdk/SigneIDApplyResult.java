// Stand-in for a result type of the phone maker's wallet eID SDK (see EIDAuthApi).
package com.huawei.wallet.eidsdk;

public class SigneIDApplyResult {
    private final String resultCode;
    private final String resultDesc;
    private final SigneIDInfo payload;

    SigneIDApplyResult(String resultCode, String resultDesc, SigneIDInfo payload) {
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

    public SigneIDInfo geteIDInfo() {
        return payload;
    }
}
