// Stand-in for the phone maker's wallet eID SDK, which hands each call to the wallet app on the
// phone. This host has no such wallet, so every call answers as on a phone without it: code 1014
// (wallet not installed) and no data.
package com.huawei.wallet.eidsdk;

import android.content.Context;

public class EIDAuthApi {
    public static final int NOT_INSTALLED = 1014;

    /** The wallet's answer; only tests set these. */
    public static int resultCode = NOT_INSTALLED;
    public static String resultData = null;
    public static SigneIDInfo eIDInfo = null;

    public EIDAuthApi(Context context) {
    }

    public int eIDAvailable(boolean isCheckMore) {
        return resultCode;
    }

    public int createeID() {
        return resultCode;
    }

    public SigneIDApplyResult signApply(SigneIDApplyRequest request) {
        return new SigneIDApplyResult(String.valueOf(resultCode), desc(), eIDInfo);
    }

    public SigneIDResult sign(SigneIDRequest request) {
        return new SigneIDResult(String.valueOf(resultCode), desc(), resultData);
    }

    public QRCodeResult getQRCode() {
        return new QRCodeResult(String.valueOf(resultCode), desc(), resultData);
    }

    private static String desc() {
        return resultCode == NOT_INSTALLED ? "wallet not installed" : "";
    }
}
