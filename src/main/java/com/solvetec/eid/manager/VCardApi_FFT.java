/*
 * Process-wide facade for the card interface, fetching the TmKeyManager lazily and forwarding
 * calls to it. openChannel starts an OpenChannelTask on a new thread and blocks up to 3000 ms on
 * mConditionVariable, with an optional second attempt of up to 10000 ms. hasCard and
 * channelTypeList are shared with those task threads and decide the outcome. The finger methods
 * refuse to work until hasCard is true, so openChannel must succeed first. closeChannel undoes the
 * open state.
 */
package com.solvetec.eid.manager;

import android.content.Context;
import android.os.ConditionVariable;

import com.solvetec.eid.api.IVCardApiInterface;
import com.solvetec.eid.bean.CardResult;
import com.solvetec.eid.bean.Result;
import com.solvetec.eid.constant.ChannelType;
import com.solvetec.eid.constant.ResultStateCode;
import com.solvetec.eid.constant.UICCState;
import com.solvetec.eid.simchannel.imp.UICCHelper;
import com.solvetec.eid.utils.MyRunnable;
import com.solvetec.eid.utils.TMKeyLog;

import java.util.ArrayList;

public class VCardApi_FFT implements IVCardApiInterface {
    private static final String sdkVersion = "V2.2.5";
    private static final String TAG = "SolvetecEID_VCardApi_FFT";
    /**
     * Single instance; releaseChannel nulls it so the next getInstance builds a fresh one.
     */
    private static VCardApi_FFT mVCardApiFFT;
    private MyRunnable runnable;
    /**
     * openChannel closes this before each task and then blocks on it; nothing in this class opens
     * it, so the wake-up comes from the task side or from the timeout.
     */
    ConditionVariable mConditionVariable = new ConditionVariable();
    Context mContext;
    TmKeyManager mTmKeyManager;
    ArrayList<ChannelType> channelTypeList;
    /**
     * Only closeChannel in this class writes this, and only to false; openChannel and the finger
     * methods read it.
     */
    boolean hasCard;

    private VCardApi_FFT() {
    }

    /**
     * The context is stored only when none is held yet: a call with context A and then one with
     * context B keeps A.
     */
    public static VCardApi_FFT getInstance(Context context) {
        TMKeyLog.d(TAG, "getInstance");
        if (mVCardApiFFT == null) {
            mVCardApiFFT = new VCardApi_FFT();
        }

        if (mVCardApiFFT.mContext == null) {
            TMKeyLog.d(TAG, "getInstance>>>mVCardApiFFT.mContext == null");
            mVCardApiFFT.mContext = context;
        }

        return mVCardApiFFT;
    }

    public static String getSDKVersion() {
        return sdkVersion;
    }

    public static void setSDKLogState(boolean SDKLogState) {
        // true maps to level 1 and false to level 0.
        TMKeyLog.setOutputLogLevel(SDKLogState ? 1 : 0);
    }

    @Override
    public boolean checkFingerSupport() {
        if (mTmKeyManager == null) {
            mTmKeyManager = TmKeyManager.getInstance();
        }
        TMKeyLog.d(TAG, "checkFingerSupport>>>hasCard:" + hasCard);
        if (!hasCard) {
            return false;
        }
        return mTmKeyManager.isFingerSupported();
    }

    @Override
    public UICCState checkUICCState() {
        return UICCHelper.uicc_support_state;
    }

    @Override
    public ArrayList<ChannelType> getChannelType() {
        // Logs the first channel type, or "null" when the list is null or empty.
        TMKeyLog.d(TAG, "getChannelType>>>channelTypeList:" + (channelTypeList == null || channelTypeList.size() == 0 ? "null" : channelTypeList.get(0)));
        return channelTypeList;
    }

    @Override
    public String getErrorInfo() {
        return TmKeyManager.getErrorInfo();
    }

    @Override
    public Result getFingerRandom() {
        if (mTmKeyManager == null) {
            mTmKeyManager = TmKeyManager.getInstance();
        }
        TMKeyLog.d(TAG, "getFingerRandom>>>hasCard:" + hasCard);
        if (!hasCard) {
            return new Result(false, ResultStateCode.STATE_FAIL_OPEN_CHANNEL, "通道打开失败");
        }
        CardResult cardResult = mTmKeyManager.requestFingerRandom();
        // Code 0 returns the card's data; any other code returns the card's error message.
        if (cardResult.getResCode() == 0) {
            return new Result(true, ResultStateCode.STATE_OK, cardResult.getData());
        }
        return new Result(false, ResultStateCode.STATE_FAIL_OTHER_ERROR, cardResult.getErrMsg());
    }

    @Override
    public byte[] getOpenChannelResponse(ChannelType channelType) {
        // Unlike the other methods, this does not create a manager and returns an empty array.
        if (mTmKeyManager == null) {
            return new byte[0];
        }
        return mTmKeyManager.getOpenChannelResponse(channelType);
    }

    @Override
    public ArrayList<ChannelType> openChannel(String key) {
        TMKeyLog.d(TAG, "openChannel");
        if (mTmKeyManager == null) {
            TMKeyLog.d(TAG, "mTmKeyManager is null");
            mTmKeyManager = TmKeyManager.getInstance();
        }
        TMKeyLog.d(TAG, "mTmKeyManager:" + mTmKeyManager.hashCode() + ">>>hasCard:" + hasCard);
        // A channel that is already open is reused without starting a new task.
        if (hasCard && channelTypeList != null) {
            return channelTypeList;
        }
        // A fresh list is made before the task starts, because the task receives this field.
        channelTypeList = new ArrayList<>();
        runnable = new OpenChannelTask(this, key);
        // Closed before the thread starts so block waits for this attempt rather than returning on
        // an earlier open.
        mConditionVariable.close();
        new Thread(runnable).start();
        // block returns false after 3000 ms; the value is only logged, and hasCard alone decides
        // the result.
        boolean noOpenTimeOut = mConditionVariable.block(3000);
        TMKeyLog.d(TAG, "openChannel111>>>noOpenTimeOut:" + noOpenTimeOut + ">>>hasCard:" + hasCard);
        TMKeyLog.d(TAG, "openChannel111>>>isEIDTransModel:" + SimBaseManager.isEIDTransModel + ">>>isCanOpenADN:" + SimBaseManager.isCanOpenADN);
        // second attempt with a longer wait when the first one found no card
        if (!SimBaseManager.isEIDTransModel) {
            // Both flags are static on SimBaseManager, so they reflect whatever the SIM side last
            // set.
            if (!hasCard && SimBaseManager.isCanOpenADN) {
                runnable = new OpenChannelRetryTask(this);
                mConditionVariable.close();
                new Thread(runnable).start();
                noOpenTimeOut = mConditionVariable.block(10000);
                TMKeyLog.d(TAG, "openChannel222>>>noOpenTimeOut:" + noOpenTimeOut + ">>>hasCard:" + hasCard);
            }
        }
        // A channel list was created at the start, yet null is returned when no card was found.
        if (!hasCard) {
            return null;
        }
        TMKeyLog.d(TAG, "openChannel>>>channelTypeList:" + (channelTypeList == null || channelTypeList.size() == 0 ? "null" : channelTypeList.get(0)));
        return channelTypeList;
    }

    @Override
    public void releaseChannel() {
        // Only the static reference is dropped; this instance's manager and open state are left as
        // they are, which closeChannel handles.
        mVCardApiFFT = null;
    }

    @Override
    public Result sendApdu(ChannelType channelType, byte[] commandArray) {
        if (mTmKeyManager == null) {
            mTmKeyManager = TmKeyManager.getInstance();
        }
        // No hasCard check here, unlike the finger methods; the call goes straight to the manager.
        return mTmKeyManager.sendApdu(channelType, commandArray);
    }

    @Override
    public Result setFingerPubKey(int fingerType, byte[] instruction, byte[] message) {
        if (mTmKeyManager == null) {
            mTmKeyManager = TmKeyManager.getInstance();
        }
        TMKeyLog.d(TAG, "setFingerPubKey>>>hasCard:" + hasCard);
        if (!hasCard) {
            return new Result(false, ResultStateCode.STATE_FAIL_OPEN_CHANNEL, "通道打开失败");
        }
        CardResult cardResult = mTmKeyManager.setFingerPubKey(fingerType, instruction, message);
        // Any non-zero code maps to STATE_FAIL_OTHER_ERROR with a fixed message; the card's own
        // error text is not passed on.
        if (cardResult.getResCode() == 0) {
            return new Result(true, ResultStateCode.STATE_OK, "设置指纹认证功能成功");
        }
        return new Result(false, ResultStateCode.STATE_FAIL_OTHER_ERROR, "设置指纹认证功能失败");
    }

    @Override
    public Result verifyFinger(int isICC, byte[] message) {
        if (mTmKeyManager == null) {
            mTmKeyManager = TmKeyManager.getInstance();
        }
        TMKeyLog.d(TAG, "verifyFinger>>>hasCard:" + hasCard);
        if (!hasCard) {
            return new Result(false, ResultStateCode.STATE_FAIL_OPEN_CHANNEL, "通道打开失败");
        }
        CardResult cardResult = mTmKeyManager.verifyFinger(isICC, message);
        // Same mapping as setFingerPubKey: code 0 succeeds, every other code fails with a fixed
        // message.
        if (cardResult.getResCode() == 0) {
            return new Result(true, ResultStateCode.STATE_OK, "指纹认证成功");
        }
        return new Result(false, ResultStateCode.STATE_FAIL_OTHER_ERROR, "指纹认证失败");
    }

    @Override
    public void closeChannel() {
        // Cleared first so the next openChannel skips the reuse shortcut and opens anew.
        hasCard = false;
        channelTypeList = null;
        if (mTmKeyManager != null) {
            mTmKeyManager.closeSimChannel();
            // The SIM channel is closed before the manager is released, then the field is nulled
            // so later calls fetch it again through getInstance.
            mTmKeyManager.release();
            mTmKeyManager = null;
        }
    }
}
