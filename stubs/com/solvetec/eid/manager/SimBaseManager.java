// Stand-in for the SDK's SIM base manager, which sends commands to the SIM over ADN/SMS/OMA.
// It answers as a phone with no eID SIM: no mode flag is set and every command comes back empty.
package com.solvetec.eid.manager;

import android.os.ConditionVariable;

public class SimBaseManager {
    public static boolean isEIDTransModel;
    public static boolean isCanOpenADN;
    public static boolean isSms;
    public static boolean isUsim;
    public static boolean isOma;

    int simType;
    String commandResult;
    String responseData;
    Exception exception;
    ConditionVariable simConditionVariable = new ConditionVariable();

    String sendCommand(String command, boolean simType) {
        return "";
    }

    String getResponseData(String command) {
        return "";
    }
}
