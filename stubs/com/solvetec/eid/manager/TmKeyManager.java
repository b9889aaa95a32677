// Stand-in for the SDK's SIM channel manager, which opens the eID applet on the SIM through the
// phone's OMA secure-element service or ADN/SMS. It answers as a phone with no eID SIM: the OMA
// open fails and is reported through CardConnCallback, no card is found, commands come back empty
// and finger calls return an unfilled CardResult.
package com.solvetec.eid.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.ConditionVariable;

import com.solvetec.eid.bean.CardResult;
import com.solvetec.eid.bean.Result;
import com.solvetec.eid.constant.ChannelType;
import com.solvetec.eid.constant.ResultStateCode;
import com.solvetec.eid.simchannel.SimChannelHelper;
import com.solvetec.eid.simchannel.imp.SESDefaultHelper;
import com.solvetec.eid.simchannel.imp.SMSHelper;
import com.solvetec.eid.utils.TMKeyLog;

import java.util.ArrayList;
import java.util.HashMap;

public class TmKeyManager {
    private static final String TAG = "SolvetecEID_TmKeyManager";
    private static final String NO_CARD_MSG = "未检测到eID SIM卡";
    private static TmKeyManager instance;
    static String lastMsg = "";

    String commandResult;
    String responseData;
    Exception exception;
    ConditionVariable conditionVariable = new ConditionVariable();
    String initCommand;
    boolean busy;
    int cardConnState;
    boolean hasCard;
    boolean isAdn;
    boolean omaClosed;
    boolean omaOpening;
    SimChannelHelper simHelper;
    SimChannelHelper smsHelper = new SMSHelper();
    SimChannelHelper sesDefaultHelper = new SESDefaultHelper();
    SimChannelHelper sesSystemHelper = new SimChannelHelper();
    SimChannelHelper sesOmaHelper = new SimChannelHelper();
    String phoneTagStr;
    SharedPreferences prefs;
    int sysVersion = Build.VERSION.SDK_INT;
    HashMap<ChannelType, SimChannelHelper> channelMap = new HashMap<>();
    TmKeyCallback callback;
    private ArrayList<ChannelType> channelTypeList;

    public static TmKeyManager getInstance() {
        if (instance == null) {
            instance = new TmKeyManager();
        }
        return instance;
    }

    public static String getErrorInfo() {
        return lastMsg;
    }

    void openChannel(Context context, String key, ArrayList<ChannelType> channelTypeList, TmKeyCallback callback) {
        this.prefs = context.getSharedPreferences("SolvetecEID", Context.MODE_PRIVATE);
        this.channelTypeList = channelTypeList;
        this.callback = callback;
        omaOpening = true;
        lastMsg = NO_CARD_MSG;
        // lastMsg is set before the callback fires, so getErrorInfo already gives the no-card
        // message while the callback runs and after it.
        new CardConnCallback(this).onResultWithFlag(false, false, NO_CARD_MSG);
    }

    void isOmaOpenSuccess(ChannelType channelType) {
        if (channelTypeList != null) {
            channelTypeList.add(channelType);
        }
    }

    boolean checkCard() {
        return false;
    }

    void disconnect(boolean notify) {
    }

    void logEvent(String event) {
        TMKeyLog.d(TAG, event);
    }

    void reset() {
        commandResult = null;
        responseData = null;
        exception = null;
    }

    String sendCommand(String command, boolean simType) {
        return "";
    }

    String getResponseData(String command) {
        return "";
    }

    boolean isFingerSupported() {
        return false;
    }

    CardResult requestFingerRandom() {
        return new CardResult();
    }

    CardResult setFingerPubKey(int fingerType, byte[] instruction, byte[] message) {
        return new CardResult();
    }

    CardResult verifyFinger(int isICC, byte[] message) {
        return new CardResult();
    }

    byte[] getOpenChannelResponse(ChannelType channelType) {
        return new byte[0];
    }

    /**
     * Nothing is sent: every APDU ends as if the channel could not be opened, with a failed Result
     * that carries the open-channel failure code.
     */
    Result sendApdu(ChannelType channelType, byte[] commandArray) {
        return new Result(false, ResultStateCode.STATE_FAIL_OPEN_CHANNEL, ResultStateCode.STATE_FAIL_OPEN_CHANNEL_STR);
    }

    void closeSimChannel() {
        channelMap.clear();
    }

    void release() {
        instance = null;
    }
}
