package com.veltefen.idocr.api;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.text.TextUtils;
import android.util.Base64;

import com.veltefen.idocr.sdk.bean.BusinessDataBean;
import com.veltefen.idocr.sdk.bean.BusinessDataRequest;
import com.veltefen.idocr.sdk.bean.VeltefenResult;
import com.veltefen.idocr.sdk.bean.TravelFirstRequest;
import com.veltefen.idocr.sdk.bean.TravelIdentityBean;
import com.veltefen.idocr.sdk.listener.VelteFenReadCardCallBack;
import com.veltefen.idocr.sdk.listener.OnHttpTravelListener;
import com.veltefen.jni.EIDReadCardJNI;
import com.google.gson.Gson;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import lombok.SneakyThrows;

import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;

import org.jmrtd.BACKey;
import org.jmrtd.PassportService;
import org.jmrtd.lds.SODFile;
import org.json.JSONObject;

/**
 * onStart, onFailed, onSuccess and onTravelSuccess are called unqualified here and are inherited
 * from CardReadListenerBase; inside the anonymous HttpCallback classes further down,
 * onFailed(String) means the callback's own method instead.
 */
public class TravelCardReader extends CardReadListenerBase {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    public static volatile TravelCardReader instance;

    /**
     * Lazily creates the shared reader: the first null check avoids locking once the instance
     * exists, and the second one inside the class lock stops two racing threads from each creating
     * one.
     */
    public static TravelCardReader getInstance() {
        if (instance == null) {
            synchronized (TravelCardReader.class) {
                if (instance == null) {
                    instance = new TravelCardReader();
                }
            }
        }
        return instance;
    }

    /**
     * Set by readWithBac and used afterwards by readDataGroups, readDataGroup, sendReadResult and
     * readFile, so those methods only work after BAC has succeeded on the same thread's read.
     */
    public static PassportService passportService = null;

    /**
     * Each dgNData holds the hex text of data group N as returned by readFile: hex on success,
     * null after a card error, and "" until first read. readDataGroup assigns them only for groups
     * listed in the SOD, and nothing here resets them between reads, so a group missing from the
     * current card keeps the value from the previous read.
     */
    public static String dg1Data = "";//MRZ信息
    public static String dg2Data = "";//人脸照
    public static String dg3Data = "";
    public static String dg4Data = "";
    public static String dg5Data = "";
    public static String dg6Data = "";
    public static String dg7Data = "";
    public static String dg8Data = "";
    public static String dg9Data = "";
    public static String dg10Data = "";
    public static String dg11Data = "";
    public static String dg12Data = "";
    public static String dg13Data = "";
    public static String dg14Data = "";
    public static String dg15Data = "";
    public static String dg16Data = "";
    /**
     * Hex text of the SOD, read again by sendReadResult after the data groups so it can be sent
     * alongside them.
     */
    public static String sodData = "";
    /**
     * Hash of document number + birth date + expiry date, computed by each entry point and passed
     * with every first-data request so the server receives a digest instead of the raw access-key
     * inputs.
     */
    public static String keyDigest;

    /**
     * Chooses the card channel in readWithBac: true uses the IsoDep tag stored in NfcSession,
     * false uses a SocketCardService built on the stored callback.
     */
    public static boolean nfcMode = true;
    //读取dg2
    public static boolean dg2Enabled = false;
    /**
     * Hex form of the JSON being sent over HTTP; sendOverHttp sets it once to count chunks and
     * again after reqID is rewritten, and the second value is the one encrypted.
     */
    public String payload;
    /**
     * Prefix-plus-padding text appended to cid and reqId to form reqID in the HTTP path.
     */
    public String nonce;

    /**
     * NFC entry point: validates the inputs, checks the tag supports IsoDep, and hands the card
     * work to a new thread. Every validation failure reports a code through onFailed and returns
     * before onStart, so the listener sees either onFailed alone or onStart followed by a later
     * result.
     */
    public void startNfcRead(final Tag tag, final String passportNum, final String birthDate, final String expirationDate,
                             final boolean enabled) {
        try {
            // Clears the previous outcome and records the start time before any check, so even an
            // early validation failure is reported against a fresh request.
            AppConfig.lastResult = null;
            AppConfig.resultReturned = false;
            AppConfig.nfcReading = true;
            AppConfig.startTime = System.currentTimeMillis();
            // Checks run in a fixed order: tag, then emptiness of each text input, then the
            // six-character length of both dates, then the format validators. The first failure
            // decides the code, so an empty birth date reports -13008 even if the document number
            // is also malformed.
            if (AppConfig.isInitialized()) {
                if (tag == null) {
                    onFailed(-53006);
                    return;
                }
                if (TextUtils.isEmpty(passportNum)) {
                    onFailed(-13008);
                    return;
                }
                if (TextUtils.isEmpty(birthDate)) {
                    onFailed(-13008);
                    return;
                }
                if (TextUtils.isEmpty(expirationDate)) {
                    onFailed(-13008);
                    return;
                }
                if (birthDate.length() != 6) {
                    onFailed(-13009);
                    return;
                }
                if (expirationDate.length() != 6) {
                    onFailed(-13009);
                    return;
                }
                if (!InputValidator.isValidDocNumber(passportNum)) {
                    onFailed(-13009);
                    return;
                }
                if (!InputValidator.isValidDate(birthDate)) {
                    onFailed(-13009);
                    return;
                }
                if (!InputValidator.isValidDate(expirationDate)) {
                    onFailed(-13009);
                    return;
                }
                // If a previous IsoDep connection is still open, this call only closes the session
                // and returns without reading or reporting anything, so the caller must present
                // the tag again to start a read.
                if (NfcSession.isoDep != null && NfcSession.isoDep.isConnected()) {
                    NfcSession.getInstance().close();
                    return;
                }
                // onStart is reached only after all inputs pass, and it fires on the calling
                // thread before the background work begins.
                onStart();
                nfcMode = true;
                Log2.log("---------------开始读卡------------------", Log2.INFO);
                dg2Enabled = enabled;
                boolean iso = false;
                // Scans every tech string on the tag; a match anywhere in the list is enough, and
                // a tag without IsoDep is rejected with -93002 below.
                for (int i = 0; i < tag.getTechList().length; i++) {
                    if (tag.getTechList()[i].equals(IsoDep.class.getName())) {
                        iso = true;
                    }
                }
                if (iso) {
                    // 获取NFC面向IOS-DEP协议的卡片
                    NfcSession.isoDep = IsoDep.get(tag);
                    // A new request id is created per read and reused by the first-data call, the
                    // reqID field and the final result.
                    AppConfig.reqId = RequestIdGenerator.generate();
                    // Concatenation order is number, birth date, expiry date; for example
                    // "X1234567" + "900101" + "301231" is hashed as one byte array.
                    keyDigest = HashUtil.hash((passportNum + birthDate + expirationDate).getBytes());
                    // DNS lookup and all card and network I/O run on this thread, so onFailed,
                    // onSuccess and onTravelSuccess may be called off the caller's thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The resolved address is cached in AppConfig, so only the first read,
                            // or one after a failed lookup cleared it, performs the lookup.
                            if (TextUtils.isEmpty(AppConfig.serverIp)) {
                                try {
                                    InetAddress ipAddress = InetAddress.getByName(AppConfig.serverHost);
                                    AppConfig.serverIp = ipAddress.getHostAddress();
                                    AppConfig.errorCode = 0;
                                } catch (UnknownHostException e) {
                                    AppConfig.errorCode = -13010;
                                    Log2.error(e);
                                    AppConfig.serverIp = null;
                                    onFailed(AppConfig.errorCode);
                                    return;
                                }
                            }
                            readWithBac(passportNum, birthDate, expirationDate);
                        }
                    }).start();
                } else {
                    // The tag does not offer IsoDep, so no card session is opened.
                    onFailed(-93002);
                }

            } else {
                onFailed(AppConfig.errorCode);
            }
        } catch (SecurityException e) {
            onFailed(-13002);
            Log2.error(e);
        } catch (Exception error) {
            onFailed(-53001);
            Log2.error(error);
        }
    }

    /**
     * Produces the 8-byte challenge for Active Authentication from SecureRandom, so each read
     * signs a fresh unpredictable value.
     */
    public final byte[] randomBytes() {
        byte[] bytes = new byte[8];
        Random random = new SecureRandom();
        random.nextBytes(bytes);
        return bytes;
    }


    /**
     * Callback entry point with the same validation as startNfcRead, but the card is reached
     * through the supplied callback instead of an NFC tag, and there is no check for an already
     * open session.
     */
    public void startTravelRead(VelteFenReadCardCallBack velteFenReadCardCallBack, String passportNum, String birthDate, String expirationDate, boolean enabled) {
        try {
            Log2.log("readTravel 调用到了 callback" + velteFenReadCardCallBack, Log2.INFO);
            AppConfig.lastResult = null;
            AppConfig.resultReturned = false;
            // The callback is stored before the null and initialization checks because readWithBac
            // later builds SocketCardService from this stored value, not from the parameter.
            AppConfig.readCardCallBack = velteFenReadCardCallBack;
            AppConfig.startTime = System.currentTimeMillis();
            if (AppConfig.isInitialized()) {
                // A null callback is rejected with the same code used for a missing tag in
                // startNfcRead.
                if (velteFenReadCardCallBack == null) {
                    onFailed(-53006);
                    return;
                }
                if (TextUtils.isEmpty(passportNum)) {
                    onFailed(-13008);
                    return;
                }
                if (TextUtils.isEmpty(birthDate)) {
                    onFailed(-13008);
                    return;
                }
                if (TextUtils.isEmpty(expirationDate)) {
                    onFailed(-13008);
                    return;
                }
                if (birthDate.length() != 6) {
                    onFailed(-13009);
                    return;
                }
                if (expirationDate.length() != 6) {
                    onFailed(-13009);
                    return;
                }
                if (!InputValidator.isValidDocNumber(passportNum)) {
                    onFailed(-13009);
                    return;
                }
                if (!InputValidator.isValidDate(birthDate)) {
                    onFailed(-13009);
                    return;
                }
                if (!InputValidator.isValidDate(expirationDate)) {
                    onFailed(-13009);
                    return;
                }


                onStart();
                // Clearing nfcMode makes readWithBac use SocketCardService; since the flag is
                // static, it also switches any read that has not yet reached readWithBac.
                nfcMode = false;

                dg2Enabled = enabled;
                AppConfig.reqId = RequestIdGenerator.generate();
                keyDigest = HashUtil.hash((passportNum + birthDate + expirationDate).getBytes());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(AppConfig.serverIp)) {
                            try {
                                InetAddress ipAddress = InetAddress.getByName(AppConfig.serverHost);
                                AppConfig.serverIp = ipAddress.getHostAddress();
                                AppConfig.errorCode = 0;
                            } catch (UnknownHostException e) {
                                AppConfig.errorCode = -13010;
                                Log2.error(e);
                                AppConfig.serverIp = null;
                                onFailed(AppConfig.errorCode);
                                return;
                            }
                        }
                        readWithBac(passportNum, birthDate, expirationDate);
                    }
                }).start();
            } else {
                onFailed(AppConfig.errorCode);
            }

        } catch (SecurityException e) {
            onFailed(-13002);
            Log2.error(e);
        } catch (Exception error) {
            onFailed(-53001);
            Log2.error(error);
        }
    }

    /**
     * Sets up the card channel, opens JMRTD's PassportService, selects the passport applet and
     * runs BAC before any file is read, because data groups are readable only under the secure
     * messaging BAC establishes. Any failure, including wrong access-key inputs or a lost card,
     * reports -53001 and then tries to tell the server about the failure.
     */
    public final void readWithBac(final String passportNumber, final String dateOfBirth, final String expDate) {
        CardService cardService = null;
        try {
            Log2.log(nfcMode ? "travel_nfc模式" : "travel_回调模式", Log2.INFO);
            // 创建NFC连接实例
            if (nfcMode) {
                // Wraps the IsoDep tag stored by startNfcRead in a scuba CardService.
                cardService = CardService.getInstance(NfcSession.isoDep);
            } else {
                // Uses the callback stored by startTravelRead, so the commands are carried by the
                // host application rather than by NFC here.
                cardService = new SocketCardService(AppConfig.readCardCallBack);
            }
            // Stored in the static field so readDataGroups and the later steps reuse this
            // authenticated session.
            passportService = new PassportService(cardService, PassportService.NORMAL_MAX_TRANCEIVE_LENGTH, 239,
                    true, false);
            passportService.open();

            //select applet
            passportService.sendSelectApplet(false);

            // The key is built from the same three inputs whose digest was stored in keyDigest.
            BACKey bacKey;

            bacKey = new BACKey(passportNumber, dateOfBirth, expDate);
            //do BAC
            passportService.doBAC(bacKey);


            // Reached only when BAC succeeded; readDataGroups then handles its own failures and
            // sending.
            readDataGroups();
        } catch (Exception e) {
            // The listener is told first, then the server report is attempted, so the caller's
            // failure does not wait on the network.
            onFailed(-53001);
            Log2.error(e);
            if (ResultCodeHelper.getInstance().connect() == 0) {
                String spStr = "";
                // With an 8-character reqPrefix the padding call is asked for 32 - 8 = 24
                // characters; the same expression is rebuilt wherever spStr or nonce is needed.
                spStr = AppConfig.reqPrefix + HexCodec.padding(32 - AppConfig.reqPrefix.length());
                int result = 0;
                try {
                    // Passes 0 in the position where sendOverTcp passes its chunk count,
                    // announcing the request without any data chunks to follow.
                    result = SdkInitializer.getInstance().sendFirstData(AppConfig.cid, AppConfig.reqId, spStr, System.currentTimeMillis(), 0, keyDigest);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                // The failure code is reported only when the first-data call returned 0; an
                // exception there leaves result at 0 as well, so sendResult is still attempted.
                if (result == 0) {
                    Log2.log("result" + ResultCodeHelper.getInstance().sendResult(-53001, "1"), Log2.DEBUG);
                }
            }
            // Closed whether or not connect succeeded, leaving no helper connection open after the
            // failure path.
            ResultCodeHelper.getInstance().close();
        }
    }

    /**
     * Reads the SOD, takes the data-group numbers from its hash table, and reads each listed
     * group, so groups the card does not list are never requested. The collected JSON and success
     * flags are then passed on for sending; an exception anywhere, including during
     * sendReadResult, reports -93001 and notifies the server.
     */
    public final void readDataGroups() {
        JSONObject datas = new JSONObject();
        JSONObject sucDatas = new JSONObject();
        InputStream is = null;
        try {
            is = passportService.getInputStream(PassportService.EF_SOD);
            // The SOD is parsed only for its data-group hash map keys here; the hashes are logged
            // but not compared with the data read.
            SODFile sodFile = new SODFile(is);
            Log2.log("  SODFile sodFile  " + sodFile.toString(), Log2.DEBUG);
            Map<Integer, byte[]> hashes = sodFile.getDataGroupHashes();
            Set<Integer> entries = hashes.keySet();
            if (entries != null) {
                Iterator<Integer> iterator = entries.iterator();
                while (iterator.hasNext()) {
                    Integer key = iterator.next();
                    Log2.log("  SODFile key  " + key + "  value " + HexCodec.toHex(hashes.get(key)), Log2.DEBUG);
                    // Group 2 is skipped unless the caller enabled it, so it is neither read nor
                    // flagged.
                    if (key.equals(2) && !dg2Enabled) {
                        continue;
                    }
                    readDataGroup(key, datas, sucDatas);
                }
            }
            Log2.log(" sod json  all  " + datas.toString(), Log2.DEBUG);
            // sucDatas maps keys such as "dg1_str" to "1" for a non-null read and "0" for a card
            // error, and is kept in AppConfig for later lookup.
            AppConfig.dataGroupFlags = sucDatas;
            // Runs the whole send step, including network traffic and the listener callback,
            // before this method closes the stream and the session.
            sendReadResult(datas);
            if (is != null) {
                is.close();
                is = null;
            }
            // The session is closed here also for the HTTP path, where sendReadResult returns
            // before the asynchronous callbacks close it.
            NfcSession.getInstance().close();
        } catch (Exception exception) {
            // 卡片被移开
            Log2.log("Exception卡片移开", Log2.DEBUG);
            // Same reporting sequence as in readWithBac, but with code -93001.
            onFailed(-93001);
            Log2.error(exception);
            if (ResultCodeHelper.getInstance().connect() == 0) {
                String spStr = "";
                spStr = AppConfig.reqPrefix + HexCodec.padding(32 - AppConfig.reqPrefix.length());
                int result = 0;
                try {
                    result = SdkInitializer.getInstance().sendFirstData(AppConfig.cid, AppConfig.reqId, spStr, System.currentTimeMillis(), 0, keyDigest);
                } catch (Exception exception1) {
                    exception1.printStackTrace();
                }
                if (result == 0) {
                    Log2.log("result" + ResultCodeHelper.getInstance().sendResult(-93001, "1"), Log2.DEBUG);
                }
            }
            ResultCodeHelper.getInstance().close();
        }
    }

    @SneakyThrows
    public final void readDataGroup(int key, JSONObject datas, JSONObject sucDatas) {

        switch (key) {
            case 1:
                dg1Data = readFile(passportService, PassportService.EF_DG1);
                datas.put("dg1_str", dg1Data);
                // readFile returns "" only when no stream was obtained, and "" is not null, so
                // such a read is still flagged "1".
                if (dg1Data != null)
                    sucDatas.put("dg1_str", "1");
                else
                    sucDatas.put("dg1_str", "0");
                break;
            case 2:
                // Checked again here so a direct call with key 2 also respects the caller's
                // choice.
                if (dg2Enabled) {
                    dg2Data = readFile(passportService, PassportService.EF_DG2);
                    datas.put("dg2_str", dg2Data);
                    if (dg2Data != null)
                        sucDatas.put("dg2_str", "1");
                    else
                        sucDatas.put("dg2_str", "0");
                }
                break;
            case 3:
                dg3Data = readFile(passportService, PassportService.EF_DG3);
                datas.put("dg3_str", dg3Data);
                if (dg3Data != null)
                    sucDatas.put("dg3_str", "1");
                else
                    sucDatas.put("dg3_str", "0");
                break;
            case 4:
                dg4Data = readFile(passportService, PassportService.EF_DG4);
                datas.put("dg4_str", dg4Data);
                if (dg4Data != null)
                    sucDatas.put("dg4_str", "1");
                else
                    sucDatas.put("dg4_str", "0");
                break;
            case 5:
                dg5Data = readFile(passportService, PassportService.EF_DG5);
                datas.put("dg5_str", dg5Data);
                if (dg5Data != null)
                    sucDatas.put("dg5_str", "1");
                else
                    sucDatas.put("dg5_str", "0");
                break;
            case 6:
                dg6Data = readFile(passportService, PassportService.EF_DG6);
                datas.put("dg6_str", dg6Data);
                if (dg6Data != null)
                    sucDatas.put("dg6_str", "1");
                else
                    sucDatas.put("dg6_str", "0");
                break;
            case 7:
                dg7Data = readFile(passportService, PassportService.EF_DG7);
                datas.put("dg7_str", dg7Data);
                if (dg7Data != null)
                    sucDatas.put("dg7_str", "1");
                else
                    sucDatas.put("dg7_str", "0");
                break;
            case 8:
                dg8Data = readFile(passportService, PassportService.EF_DG8);
                datas.put("dg8_str", dg8Data);
                if (dg8Data != null)
                    sucDatas.put("dg8_str", "1");
                else
                    sucDatas.put("dg8_str", "0");
                break;
            case 9:
                dg9Data = readFile(passportService, PassportService.EF_DG9);
                datas.put("dg9_str", dg9Data);
                if (dg9Data != null)
                    sucDatas.put("dg9_str", "1");
                else
                    sucDatas.put("dg9_str", "0");
                break;
            case 10:
                dg10Data = readFile(passportService, PassportService.EF_DG10);
                datas.put("dg10_str", dg10Data);
                if (dg10Data != null)
                    sucDatas.put("dg10_str", "1");
                else
                    sucDatas.put("dg10_str", "0");
                break;
            case 11:
                dg11Data = readFile(passportService, PassportService.EF_DG11);
                datas.put("dg11_str", dg11Data);
                if (dg11Data != null)
                    sucDatas.put("dg11_str", "1");
                else
                    sucDatas.put("dg11_str", "0");
                break;
            case 12:
                dg12Data = readFile(passportService, PassportService.EF_DG12);
                datas.put("dg12_str", dg12Data);
                if (dg12Data != null)
                    sucDatas.put("dg12_str", "1");
                else
                    sucDatas.put("dg12_str", "0");
                break;
            case 13:
                dg13Data = readFile(passportService, PassportService.EF_DG13);
                datas.put("dg13_str", dg13Data);
                if (dg13Data != null)
                    sucDatas.put("dg13_str", "1");
                else
                    sucDatas.put("dg13_str", "0");
                break;
            case 14:
                dg14Data = readFile(passportService, PassportService.EF_DG14);
                datas.put("dg14_str", dg14Data);
                if (dg14Data != null)
                    sucDatas.put("dg14_str", "1");
                else
                    sucDatas.put("dg14_str", "0");
                break;
            case 15:
                dg15Data = readFile(passportService, PassportService.EF_DG15);
                datas.put("dg15_str", dg15Data);
                if (dg15Data != null)
                    sucDatas.put("dg15_str", "1");
                else
                    sucDatas.put("dg15_str", "0");
                break;
            case 16:
                dg16Data = readFile(passportService, PassportService.EF_DG16);
                datas.put("dg16_str", dg16Data);
                if (dg16Data != null)
                    sucDatas.put("dg16_str", "1");
                else
                    sucDatas.put("dg16_str", "0");
                break;
        }
    }

    /**
     * Completes the JSON with the SOD, identifiers and an Active Authentication proof, then sends
     * it over TCP or HTTP according to AppConfig.httpMode. The TCP path is synchronous and reports
     * the result before returning; the HTTP path returns at once and reports from its callbacks.
     */
    @SneakyThrows
    public final void sendReadResult(JSONObject datas) {
        // The SOD is read a second time, as hex, through the same readFile path as the data
        // groups.
        sodData = readFile(passportService, PassportService.EF_SOD);
        datas.put("sod_str", sodData);
        datas.put("cid", AppConfig.cid);
        datas.put("biz_time", System.currentTimeMillis());
        String spStr = "";
        spStr = AppConfig.reqPrefix + HexCodec.padding(32 - AppConfig.reqPrefix.length());
        // reqID is cid, request id and spStr joined, for example a 7-character cid, the generated
        // id and a 32-character spStr.
        datas.put("reqID", AppConfig.cid + AppConfig.reqId + spStr);

        // The challenge is sent in hex with the card's signature over it, so the server can check
        // the response against the key in DG15.
        byte[] challenge = randomBytes();
        // A null public key is passed, so no signature check is done on the device; on a card
        // error activeAuth returns null.
        byte[] signature = activeAuth(passportService, challenge, null);
        JSONObject addData;
        String challengeHex = "";
        String signatureHex = "";
        Log2.log("  addStr  15 sign   " + signature, Log2.DEBUG);

        challengeHex = HexCodec.toHex(challenge);
        signatureHex = HexCodec.toHex(signature);
        addData = new JSONObject();

        addData.put("challenge", challengeHex);
        addData.put("signature", signatureHex);
        datas.put("check_sign", addData);

        Log2.log(" ~~~~~~~~~~~~ 读卡成功 json  ~~~~~~~ " + datas.toString(), Log2.DEBUG);
        final long startTime = System.currentTimeMillis();
        // httpMode chooses between the chunked TCP upload and the single HTTP business request.
        if (!AppConfig.httpMode) {
            //读卡结束
            int resultCode = sendOverTcp(datas.toString(), datas);
            // Timed from just before the send, so the figure covers encryption and network time
            // but not the card reads.
            Log2.log("旅行证件读取 网络传输总耗时: " + (System.currentTimeMillis() - startTime) + "ms", Log2.DEBUG);
            Log2.log("~~~~~~~~~~~~~~TCP发送成功~~~~~~~~~~ " + resultCode + "   treqID  " + AppConfig.treqId, Log2.DEBUG);
            Log2.log("result:" + ResultCodeHelper.getInstance().sendResult(resultCode, "1"), Log2.DEBUG);
            ResultCodeHelper.getInstance().close();
            NfcSession.getInstance().close();
            // sendOverTcp returns 999 after all chunks are accepted and sets treqId, so a positive
            // code yields success with that id; zero or negative codes go to onFailed.
            if (resultCode > 0) {
                Log2.log("---------------读卡成功------------------", Log2.INFO);
                onSuccess(new VeltefenResult(AppConfig.treqId));
            } else {
                Log2.log("---------------读卡失败------------------ret=" + resultCode, Log2.INFO);
                onFailed(resultCode);
            }
        } else {
            // The listener below runs on whatever thread HttpCallback uses, after this method has
            // returned.
            sendOverHttp(datas.toString(), datas, new OnHttpTravelListener() {
                @Override
                public void onReadTravelSuccess(TravelIdentityBean identityBean) {
                    Log2.log("旅行证件读取 网络传输总耗时: " + (System.currentTimeMillis() - startTime) + "ms", Log2.DEBUG);
                    // 999 is the same success code sendOverTcp produces after its last chunk.
                    ResultCodeHelper.getInstance().reportResult(999, "1");
                    ResultCodeHelper.getInstance().close();
                    NfcSession.getInstance().close();
                    Log2.log("---------------读卡成功------------------", Log2.INFO);
                    Log2.log(" businessData_reqid:" + AppConfig.reqId, Log2.DEBUG);
                    // A null bean means the server returned no identity details, so the result
                    // carries only the request id, which sendOverHttp may have replaced with text
                    // from the decrypted reply.
                    if (identityBean == null) {
                        onTravelSuccess(new VeltefenResult(AppConfig.reqId));
                    } else {
                        onTravelSuccess(new VeltefenResult(AppConfig.reqId, identityBean));
                    }

                }

                @Override
                public void onTravelFailed(String s) {
                    // The text may be a server result detail, "-1", or a transport message.
                    Log2.log("---------------读卡失败------------------ret=" + s, Log2.INFO);
                    // A leading F or f marks the failure code. It is removed before the code is
                    // parsed as an integer.
                    if (s.startsWith("F") || s.startsWith("f")) {
                        s = s.replaceAll("[fF]", "");
                    }
                    // Integer.parseInt throws NumberFormatException for text that is not a whole
                    // number after the letters are removed; for example "F53001" becomes 53001.
                    onFailed(Integer.parseInt(s));
                }
            });
        }
    }

    /**
     * Sends the JSON over the ResultCodeHelper connection: a first-data message announcing the
     * chunk count and key digest, then the hex text split into 2000-character pieces, each
     * encrypted and sent in order. Each chunk must be answered with "000000"; the first other
     * reply stops the loop and is returned as a code, and any exception returns -1.
     */
    public final int sendOverTcp(final String strMsg, JSONObject datas) {
        Log2.log(" tcpConn 16进制原串  length  " + strMsg.length(), Log2.DEBUG);
        String encryptStr;
        String str = HexCodec.stringToHex(strMsg);
        int MAX_RAM = 2000;
        // num is the number of full 2000-character pieces; the loop runs num + 1 times and the
        // last pass takes the remainder. For 4500 characters num is 2, giving 0-2000, 2000-4000
        // and 4000-4500; for exactly 4000 the last piece is empty.
        int num = str.length() / MAX_RAM;
        Log2.log(" tcpConn 16进制原串    " + str, Log2.DEBUG);
        Log2.log(" tcpConn length    " + str.length() + "   num  " + num, Log2.DEBUG);
        try {
            // A non-zero connect code is returned as the result without sending anything.
            int reCode = ResultCodeHelper.getInstance().connect();
            if (reCode != 0) {
                return reCode;
            }
            String spStr = "";
            spStr = AppConfig.reqPrefix + HexCodec.padding(32 - AppConfig.reqPrefix.length());
            // num is counted from the text before reqID is rewritten below; the final piece takes
            // whatever remains, so every character is still sent.
            reCode = SdkInitializer.getInstance().sendFirstData(AppConfig.cid, AppConfig.reqId, spStr, System.currentTimeMillis(), num, keyDigest);

            if (reCode == 0) {
                String srcStr = "";
                spStr = AppConfig.reqPrefix + HexCodec.padding(32 - AppConfig.reqPrefix.length());
                // reqID is rebuilt and the hex text recomputed so the chunks carry the spStr
                // produced at this moment.
                datas.put("reqID", AppConfig.cid + AppConfig.reqId + spStr);
                str = HexCodec.stringToHex(datas.toString());
                // 按2000字符分段加密后逐段发送
                for (int count = 0; count < num + 1; count++) {
                    // The last pass uses an open-ended substring so it never reaches past the end
                    // of the text.
                    if (count == num) {
                        srcStr = str.substring(count * MAX_RAM);
                    } else {
                        srcStr = str.substring(count * MAX_RAM, (count + 1) * MAX_RAM);
                    }
                    Log2.log("  tcpConn   encryptStr 原文 :" + srcStr, Log2.DEBUG);

                    encryptStr = EIDReadCardJNI.getInstance().encryptJNI(srcStr, 1, AppConfig.encryptKey);
                    // Encrypted output shorter than 10 characters is treated as a numeric error
                    // code from the native call and returned as the result.
                    if (encryptStr.length() < 10) {
                        return Integer.parseInt(encryptStr);
                    }
                    Log2.log(" tcpConn encryptStr " + count + " 输入 " + encryptStr, Log2.DEBUG);
                    // The encrypted hex is turned back into bytes for sending; the reply text is
                    // then checked before the next chunk goes out.
                    String reply =ResultCodeHelper.getInstance().send(HexCodec.hexToBytes(encryptStr));
                    Log2.log(" tcpConn encryptStr 输出  " + reply, Log2.DEBUG);
                    if (!"000000".equals(reply)) {
                        // These two replies are made negative; otherwise each "F" becomes "-", so
                        // "F12345" is returned as -12345.
                        if (reply.equals("22003") || reply.equals("20002")) {
                            reply = "-" + reply;
                        }
                        Log2.log(" 错误码  resultStr  datas1 " + reply, Log2.DEBUG);
                        return Integer.parseInt(reply.replaceAll("F", "-"));
                    }
                }
                Log2.log(" 循环完成    reCode   " + reCode, Log2.DEBUG);
                // 999 marks that every chunk was accepted, and treqId records which request
                // succeeded.
                reCode = 999;
                AppConfig.treqId = AppConfig.reqId;
            }
            // Returns the non-zero first-data code if the announcement failed, or 999 after all
            // chunks.
            return reCode;
        } catch (Exception e) {
            Log2.error(e);
        }
        return -1;

    }


    /**
     * HTTP path in two nested requests: a first-data request announcing the chunk count and key
     * digest, which returns a token, then one business request carrying the whole encrypted JSON
     * with that token. Each failure along the way reaches the listener through onTravelFailed;
     * success decrypts the reply, may update tagAddress and reqId, and delivers a
     * TravelIdentityBean or null.
     */
    public final void sendOverHttp(final String strMsg, JSONObject datas, OnHttpTravelListener onHttpTravelListener) {
        Log2.log(" tcpConn 16进制原串  length  " + strMsg.length(), Log2.DEBUG);
        payload = HexCodec.stringToHex(strMsg);
        int MAX_RAM = 2000;
        // num counts 2000-character pieces as in sendOverTcp, but here it is only announced; the
        // payload is encrypted and sent in one piece.
        int num = payload.length() / MAX_RAM;
        Log2.log(" tcpConn 16进制原串    " + payload, Log2.DEBUG);
        Log2.log(" tcpConn length    " + payload.length() + "   num  " + num, Log2.DEBUG);

        nonce = AppConfig.reqPrefix + HexCodec.padding(32 - AppConfig.reqPrefix.length());
        // num and keyDigest announce the upload before the business data is sent. A failed first
        // request is passed to the listener as a failure.
        SdkInitializer.getInstance().requestFirstData(AppConfig.cid, AppConfig.reqId, nonce, System.currentTimeMillis(), num, keyDigest, new HttpCallback() {
            @Override
            public void onSuccess(String code, String firstData) {
                Log2.log("firstData_onSuccess" + firstData, Log2.DEBUG);
                TravelFirstRequest firstBean;
                // The reply is parsed with Gson; the next line calls equals on its result field,
                // so a reply without that field throws inside this callback.
                firstBean = new Gson().fromJson(firstData, TravelFirstRequest.class);
                if (firstBean.getResult().equals("00")) {
                    String firstDataResultDetail = firstBean.getResult_detail();
                    String token = firstBean.getToken();
                    // The token is stored in preferences and also attached to the business request
                    // below.
                    Prefs.put(AppConfig.appContext, Prefs.TOKEN, firstBean.getToken());
                    if (!TextUtils.isEmpty(firstDataResultDetail)) {
                        // Only a result detail starting with "000000" continues; any other detail
                        // is passed on as the failure text.
                        if (firstDataResultDetail.startsWith("000000")) {
                            // Applied before the business request is built, so anything it sets in
                            // shared state is already in place when the request is sent.
                            SdkInitializer.getInstance().applyFirstResult(firstDataResultDetail);

                            // Rebuilt after applyFirstResult so reqID uses the prefix as it stands
                            // at this point.
                            nonce = AppConfig.reqPrefix + HexCodec.padding(32 - AppConfig.reqPrefix.length());

                            try {
                                Log2.log(" businessData_reqid:" + AppConfig.cid + AppConfig.reqId + nonce, Log2.DEBUG);
                                datas.put("reqID", AppConfig.cid + AppConfig.reqId + nonce);
                                payload = HexCodec.stringToHex(datas.toString());

                            } catch (Exception E) {
                                E.printStackTrace();
                            }

                            // The whole hex payload is encrypted at once, unlike the TCP path
                            // which encrypts each 2000-character piece separately.
                            String encryptStr = EIDReadCardJNI.getInstance().encryptJNI(payload, 1, AppConfig.encryptKey);
                            Log2.log("encryptStr  " + encryptStr, Log2.DEBUG);
                            Log2.log("encryptStr  length  " + encryptStr.length(), Log2.DEBUG);
                            BusinessDataBean data = new BusinessDataBean();
                            data.setBusiness_data(encryptStr);
                            data.setBiz_time(TimeUtils2.format(System.currentTimeMillis()));
                            // Flag "01" and a formatted biz_time go with the encrypted data and
                            // token in the business request.
                            data.setFlag("01");
                            data.setToken(token);
                            Log2.log("businessData  data  " + data.toString(), Log2.DEBUG);
                            BusinessDataApi.send(data, new HttpCallback() {
                                @Override
                                public void onSuccess(String code, String businessData) {
                                    Log2.log(" businessData_onSuccess:" + businessData, Log2.DEBUG);
                                    BusinessDataRequest businessDataBean;
                                    // Parsed with Gson like the first reply; result "00" continues
                                    // and anything else reports result_detail.
                                    businessDataBean = new Gson().fromJson(businessData, BusinessDataRequest.class);
                                    Log2.log(" businessData_data:" +businessDataBean, Log2.DEBUG);
                                    // On "00" the reqid field is decrypted and then converted from
                                    // hex to text. Any exception thrown during this step is printed
                                    // and reported as a failure (-1).
                                    if (businessDataBean.getResult().equals("00")) {
                                        byte[]dataBytes = EIDReadCardJNI.getInstance().SM4DecryptJNI(businessDataBean.getReqid(), 0);//SM4解密
                                        String decryptStr = null;
                                        try {
                                            // The decrypted bytes are read as text by going to hex
                                            // and back through HexCodec.
                                            decryptStr = HexCodec.hexToString(HexCodec.toHex(dataBytes));
                                            // The tag address is cut from fixed offsets of the
                                            // decrypted text, and those offsets depend on whether
                                            // the cid has 7 characters. The text must run past
                                            // 30 characters, or 40 for the later offsets.
                                            if (AppConfig.needAddress&&!TextUtils.isEmpty(decryptStr) && decryptStr.length() > 30) {
                                                if (AppConfig.cid.length() == 7) {
                                                    AppConfig.tagAddress = decryptStr.substring(25, 27);
                                                } else if (decryptStr.length() >= 40) {
                                                    AppConfig.tagAddress = decryptStr.substring(38, 40);
                                                }
                                                Log2.log("tag_address" + AppConfig.tagAddress, Log2.DEBUG);
                                            }
                                            Log2.log(" businessData_reqid:" + decryptStr, Log2.DEBUG);

                                            // When resultInfo is present it holds JSON for the
                                            // identity details; otherwise success is reported with
                                            // no details.
                                            if (!TextUtils.isEmpty(businessDataBean.getResultInfo())) {

                                                byte[]resultInfoBytes = EIDReadCardJNI.getInstance().SM4DecryptJNI(businessDataBean.getResultInfo(), 0);//SM4解密
                                                String resultInfo = HexCodec.hexToString(HexCodec.toHex(resultInfoBytes));
                                                TravelIdentityBean travelIdentityBean;
                                                // Decrypted and parsed with Gson; its fields come
                                                // from that JSON, and the two pictures are set from
                                                // the reply below.
                                                travelIdentityBean = new Gson().fromJson(resultInfo, TravelIdentityBean.class);

                                                byte[]picture1Bytes=EIDReadCardJNI.getInstance().SM4DecryptJNI(businessDataBean.getPicture1(), 0);

                                                // picture1 becomes the Base64 text of the decrypted
                                                // picture1 bytes, without line breaks, followed
                                                // directly by the picture2 text as received, and
                                                // this joined string is what the bean gets as
                                                // picture1.
                                                businessDataBean.setPicture1(Base64.encodeToString(picture1Bytes,Base64.NO_WRAP)+ businessDataBean.getPicture2());
                                                travelIdentityBean.setPicture1(businessDataBean.getPicture1());
                                                travelIdentityBean.setPicture2(businessDataBean.getPicture2());
                                                // reqId becomes the decrypted text after the first 7
                                                // or 20 characters, matching those cid lengths; for
                                                // example a 7-character cid followed by 30
                                                // characters leaves those 30. Any other cid length
                                                // keeps the current reqId.
                                                if (AppConfig.cid.length() == 7) {
                                                    AppConfig.reqId = decryptStr.substring(7);
                                                } else if (AppConfig.cid.length() == 20) {
                                                    AppConfig.reqId = decryptStr.substring(20);
                                                }

                                                onHttpTravelListener.onReadTravelSuccess(travelIdentityBean);
                                            } else {
                                                // Same reqId update as above, for the case without
                                                // identity details.
                                                if (AppConfig.cid.length() == 7) {
                                                    AppConfig.reqId = decryptStr.substring(7);
                                                } else if (AppConfig.cid.length() == 20) {
                                                    AppConfig.reqId = decryptStr.substring(20);
                                                }
                                                onHttpTravelListener.onReadTravelSuccess(null);
                                            }
                                        }catch (Exception e) {
                                            // Any exception here, such as a substring outside the
                                            // decrypted text, is printed and reported as "-1".
                                            e.printStackTrace();
                                            onHttpTravelListener.onTravelFailed("-1");
                                        }
                                    } else {
                                        onHttpTravelListener.onTravelFailed(businessDataBean.getResult_detail());
                                    }
                                }

                                @Override
                                public void onFailed(String msg) {
                                    // Transport failure of the business request; the message is
                                    // passed on and later parsed as a number.
                                    onHttpTravelListener.onTravelFailed(msg);
                                }
                            });
                        } else {
                            // The first reply's result detail did not start with "000000", so that
                            // detail is the failure text.
                            onHttpTravelListener.onTravelFailed(firstDataResultDetail);
                        }
                    } else {
                        // An empty result detail gives no code to pass on, so "-1" is used.
                        onHttpTravelListener.onTravelFailed("-1");
                    }

                } else {
                    // Non-"00" first result: its detail is reported.
                    onHttpTravelListener.onTravelFailed(firstBean.getResult_detail());
                }
            }

            @Override
            public void onFailed(String msg) {
                // Transport failure of the first-data request.
                onHttpTravelListener.onTravelFailed(msg);
            }
        });


    }


    @SneakyThrows
    public byte[] activeAuth(PassportService passportService, byte[] challenge, PublicKey publicKey) {
        InputStream is = null;
        try {
            is = passportService.getInputStream(PassportService.EF_DG15);

            // The public key and both algorithm names are passed as null and empty, so only the
            // card's response is obtained here, with no verification.
            return passportService.doAA(publicKey, "", "", challenge).getResponse();
        } catch (CardServiceException e) {
            Log2.error(e);
        } catch (Exception en) {
            Log2.error(en);
            throw en;
        } finally {
            if (is != null) {
                is.close();
                is = null;
            }
        }
        // Reached only after a CardServiceException.
        return null;
    }

    /**
     * Returns the whole file as hex text; the caller's stream is always closed before returning,
     * on both the success and the error path.
     */
    @SneakyThrows
    public final String readFile(PassportService passportService, short fileId) {
        String result = "";
        InputStream is = null;
        try {
            is = passportService.getInputStream(fileId);
            // HexCodec.readHex consumes the stream to its end, so the file is read in full before
            // closing.
            result = HexCodec.readHex(is);
            // The stream is closed here on success, or in finally after an error. A null stream
            // returns "", a card error null.
            if (is != null) {
                is.close();
                is = null;
                return result;
            }
            return "";
        } catch (CardServiceException e) {
            // Logged and swallowed so one unreadable group does not stop the other reads; the
            // caller sees null.
            Log2.error(e);
        } finally {
            if (is != null) {
                is.close();
            }
        }
        return null;
    }

}
