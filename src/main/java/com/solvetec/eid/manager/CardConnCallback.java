/*
 * Reacts to card-channel open results by updating the state of a shared TmKeyManager. onResult
 * handles the ADN open result: once cardConnState is 2 it is ignored; otherwise it marks the card
 * present and, in ADN mode, installs smsHelper and sets state 3, 4 or 5 from the SimBaseManager
 * flags. onResultWithFlag handles OMA open results. In states 3 to 5 a success closes the SES
 * default and system helpers. Otherwise a success picks an OMA helper by Android version,
 * registers it in channelMap and reports through manager.callback, and a failure may report
 * failure.
 */
package com.solvetec.eid.manager;

import android.content.SharedPreferences;
import android.os.Build;

import com.solvetec.eid.callback.ResultCallback;
import com.solvetec.eid.constant.ChannelType;
import com.solvetec.eid.simchannel.SimChannelHelper;
import com.solvetec.eid.simchannel.imp.SESDefaultHelper;
import com.solvetec.eid.simchannel.imp.SMSHelper;
import com.solvetec.eid.utils.TMKeyLog;

class CardConnCallback implements ResultCallback {
    private static final String TAG = "SolvetecEID_TmKeyManager";
    private static final String PHONETAGKEY = "PHONETAGKEY";

    /**
     * Shared with the manager; every branch below reads and writes its fields directly, so this
     * callback owns no state of its own.
     */
    final TmKeyManager manager;

    CardConnCallback(TmKeyManager tmKeyManager) {
        this.manager = tmKeyManager;
    }

    @Override
    public void onResult(boolean isSuccess, String msg) {
        // Per the log text, state 2 marks an OMA connection that is already open, so a late ADN
        // result cannot overwrite simHelper or cardConnState.
        if (manager.cardConnState == 2) {
            TMKeyLog.d(TAG, "ADN_OPEN_SUCCESS>>>cardConnState == CardConnState.CARDCONN_SUCCESS_OMA");
            return;
        }
        if (isSuccess) {
            manager.hasCard = true;
            TMKeyLog.d(TAG, "ADN_OPEN_SUCCESS>>>msg:" + msg);
            manager.logEvent("ADN_OPEN_SUCCESS>>>initSmsHelper");
            TMKeyLog.d(TAG, "isADN:" + manager.isAdn);
            // In ADN mode smsHelper becomes the active channel whatever the flags; isUsim is
            // checked before isSms, so state 3 wins when both are set.
            if (manager.isAdn) {
                TMKeyLog.d(TAG, "isSMS:" + SimBaseManager.isSms);
                manager.simHelper = manager.smsHelper;
                if (SimBaseManager.isUsim) {
                    manager.cardConnState = 3;
                } else if (SimBaseManager.isSms) {
                    manager.cardConnState = 4;
                } else {
                    manager.cardConnState = 5;
                    // Reads the stored tag, falling back to "tag", and writes it back, so the key
                    // exists from the first ADN connection on; commit writes synchronously.
                    manager.phoneTagStr = manager.prefs.getString(PHONETAGKEY, "tag");
                    SharedPreferences.Editor edit = manager.prefs.edit();
                    edit.putString(PHONETAGKEY, manager.phoneTagStr);
                    edit.commit();
                    // The state and stored tag are already set, so a missing smsHelper only skips
                    // handing the tag over; the cast assumes smsHelper is an SMSHelper.
                    if (manager.smsHelper == null) {
                        return;
                    }
                    ((SMSHelper) manager.smsHelper).setPhoneTagStr(manager.phoneTagStr);
                }
            }
        } else {
            TMKeyLog.e(TAG, "CARD_CONNECT_FAIL>>>msg:" + msg);
            manager.logEvent("CARD_CONNECT_FAIL>>>initSmsHelper");
            TMKeyLog.d(TAG, "isADN:" + manager.isAdn);
        }
    }

    @Override
    public void onResultWithFlag(boolean isSuccess, boolean isOmaDefaultOpen, String msg) {
        SimChannelHelper simHelper;
        TMKeyLog.d(TAG, "mCardConCallBack>>>OmaDefaultOpenState>>>当前线程ID：" + Thread.currentThread().getId());
        TMKeyLog.d(TAG, "mCardConCallBack>>>OmaDefaultOpenState>>>isSuccess:" + isSuccess + ">>>msg:" + msg + ">>>cardConnState:" + this.manager.cardConnState);
        int connState = manager.cardConnState;
        // States 3 to 5 come from onResult, so the ADN channel is active and a successful OMA open
        // only releases the SES helpers.
        if (connState == 3 || connState == 4 || connState == 5) {
            if (isSuccess) {
                SimChannelHelper defaultHelper = manager.sesDefaultHelper;
                if (defaultHelper != null) {
                    try {
                        defaultHelper.close();
                    } catch (Exception e) {
                        TMKeyLog.d(TAG, "mCardConCallBack>>>OmaDefaultOpenState>>>sesDefaultHelper.close>>>Exception:" + e.getMessage());
                    } finally {
                        manager.sesDefaultHelper = null;
                    }
                }
                SimChannelHelper systemHelper = manager.sesSystemHelper;
                if (systemHelper != null) {
                    try {
                        systemHelper.close();
                    } catch (Exception e) {
                        TMKeyLog.d(TAG, "mCardConCallBack>>>OmaDefaultOpenState>>>sesSystemHelper.close>>>Exception:" + e.getMessage());
                    } finally {
                        manager.sesSystemHelper = null;
                    }
                }
            }
        } else if (isSuccess) {
            // State 1 registers and reports the OMA channel but leaves cardConnState and simHelper
            // as they are.
            if (connState == 1) {
                manager.isOmaOpenSuccess(ChannelType.CHANNEL_OMA);
                // Helper choice repeated in every success path: Android P or later uses
                // sesSystemHelper; earlier versions use sesOmaHelper when isOmaDefaultOpen is
                // true, else sesDefaultHelper.
                if (manager.sysVersion >= Build.VERSION_CODES.P) {
                    manager.channelMap.put(ChannelType.CHANNEL_OMA, manager.sesSystemHelper);
                } else if (isOmaDefaultOpen) {
                    manager.channelMap.put(ChannelType.CHANNEL_OMA, manager.sesOmaHelper);
                } else {
                    manager.channelMap.put(ChannelType.CHANNEL_OMA, manager.sesDefaultHelper);
                }
                TMKeyLog.d(TAG, "OMA sesDefaultHelper模式打开通道成功,UICC 连接成功，记录OMA通道状态,msg:" + msg);
                manager.logEvent("OMA_OPEN_SUCCESS>>>initSESDefaultHelper");
                manager.callback.onChannelResult(true, 2, "OMA");
            } else {
                TMKeyLog.d(TAG, "OMA sesDefaultHelper模式打开通道成功,msg:" + msg);
                manager.logEvent("OMA_OPEN_SUCCESS>>>initSESDefaultHelper");
                // Any other state, 2 included, switches the manager to OMA: ADN mode off, state 2,
                // and simHelper set to the chosen helper before the card checks below.
                manager.isAdn = false;
                manager.cardConnState = 2;
                TMKeyLog.d(TAG, "OmaDefaultOpenState>>>sysVersion:" + manager.sysVersion);
                if (manager.sysVersion >= Build.VERSION_CODES.P) {
                    simHelper = manager.sesSystemHelper;
                } else {
                    simHelper = isOmaDefaultOpen ? manager.sesOmaHelper : manager.sesDefaultHelper;
                }
                manager.simHelper = simHelper;
                manager.logEvent("OMA_OPEN_SUCCESS>>>hasCard:" + manager.hasCard);
                if (SimBaseManager.isOma) {
                    // A card already recorded means this success was handled before, so it returns
                    // without a second onChannelResult.
                    if (manager.hasCard) {
                        return;
                    }
                    manager.hasCard = true;
                    TmKeyManager.lastMsg = "";
                    manager.isOmaOpenSuccess(ChannelType.CHANNEL_OMA);
                    if (manager.sysVersion >= Build.VERSION_CODES.P) {
                        manager.channelMap.put(ChannelType.CHANNEL_OMA, manager.sesSystemHelper);
                    } else if (isOmaDefaultOpen) {
                        manager.channelMap.put(ChannelType.CHANNEL_OMA, manager.sesOmaHelper);
                    } else {
                        manager.channelMap.put(ChannelType.CHANNEL_OMA, manager.sesDefaultHelper);
                    }
                } else if (!manager.omaClosed) {
                    // A card recorded from an earlier connection is disconnected first, and
                    // omaClosed is set so this block runs only once.
                    if (manager.hasCard) {
                        manager.disconnect(false);
                        manager.omaClosed = true;
                        TmKeyManager.lastMsg = "";
                        manager.isOmaOpenSuccess(ChannelType.CHANNEL_OMA);
                        if (manager.sysVersion >= Build.VERSION_CODES.P) {
                            manager.channelMap.put(ChannelType.CHANNEL_OMA, manager.sesSystemHelper);
                        } else if (isOmaDefaultOpen) {
                            manager.channelMap.put(ChannelType.CHANNEL_OMA, manager.sesOmaHelper);
                        } else {
                            manager.channelMap.put(ChannelType.CHANNEL_OMA, manager.sesDefaultHelper);
                        }
                    } else {
                        manager.hasCard = manager.checkCard();
                        if (manager.hasCard) {
                            manager.omaClosed = true;
                            TmKeyManager.lastMsg = "";
                            manager.isOmaOpenSuccess(ChannelType.CHANNEL_OMA);
                            if (manager.sysVersion >= Build.VERSION_CODES.P) {
                                manager.channelMap.put(ChannelType.CHANNEL_OMA, manager.sesSystemHelper);
                            } else if (isOmaDefaultOpen) {
                                manager.channelMap.put(ChannelType.CHANNEL_OMA, manager.sesOmaHelper);
                            } else {
                                manager.channelMap.put(ChannelType.CHANNEL_OMA, manager.sesDefaultHelper);
                            }
                        } else if (manager.simHelper != null) {
                            TMKeyLog.d(TAG, "OMA_OPEN_SUCCESS>>>simHelper.close>>>" + manager.simHelper);
                            try {
                                manager.simHelper.close();
                                return;
                            } catch (Exception e) {
                                TMKeyLog.d(TAG, "OMA_OPEN_SUCCESS>>>simHelper.close>>>Exception:" + e.getMessage());
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                } else {
                    // omaClosed is already true, so a repeated success is ignored without
                    // reporting.
                    return;
                }
                // Reached only by the three paths that registered the OMA channel, each reporting
                // true with code 2.
                manager.callback.onChannelResult(true, 2, "OMA");
            }
        } else {
            TMKeyLog.e(TAG, "OMA sesDefaultHelper模式打开通道失败>>>msg:" + msg);
            int currentState = manager.cardConnState;
            // Failures in states 1 and 2 are ignored because an OMA channel is already in use
            // there.
            if (currentState != 1 && currentState != 2) {
                SimChannelHelper defaultHelper;
                if (manager.sysVersion < Build.VERSION_CODES.P && (defaultHelper = manager.sesDefaultHelper) != null) {
                    ((SESDefaultHelper) defaultHelper).deleteInitSeCount();
                    // Before P the default helper keeps a count; while it is not zero the failure
                    // is not reported, e.g. a count of 2 that drops to 1 returns here.
                    int initSeCount = ((SESDefaultHelper) manager.sesDefaultHelper).getInitSeCount();
                    TMKeyLog.d(TAG, "getInitSeCount:" + initSeCount);
                    if (initSeCount != 0) {
                        return;
                    }
                } else if ((manager.sysVersion < Build.VERSION_CODES.P || manager.sesSystemHelper == null)
                        && (manager.sysVersion >= Build.VERSION_CODES.P || manager.sesOmaHelper == null)) {
                    return;
                }
                // omaOpening is cleared before the failure, code 0, is reported.
                this.manager.omaOpening = false;
                this.manager.callback.onChannelResult(false, 0, "OMA模式打开通道失败");
            }
        }
    }
}
