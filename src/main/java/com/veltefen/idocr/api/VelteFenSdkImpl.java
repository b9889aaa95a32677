/*
 * Exposes the SDK's public calls and hands each one to a reader or client singleton that does the
 * actual work. Most reading and signing calls reject a null listener with reportError, register it
 * through setResultListener, and then start WalletReader, IdCardReaderDriver,
 * CardReaderDispatcher, ReadCardManager2 or TravelCardReader. Configuration setters write static
 * AppConfig fields that those readers consult later. The device-serial setters mostly end in
 * storeSn, which keeps at most 17 characters in AppConfig.customSn. Health queries run three
 * asynchronous steps in order: SdkInitializer start, initDevice with an address bean copied from
 * AppConfig, then a DeviceHealthClient query whose outcome is forwarded to the caller.
 */
package com.veltefen.idocr.api;

import android.bld.DeviceManager;
import android.content.Context;
import android.content.Intent;
import android.nfc.Tag;
import android.nfc.tech.NfcB;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.aeye.ro.sn.AEDeviceUtils;
import com.althico.readsn.DevInfo;
import com.csii.iivp.adapter.DeviceAdapter;
import com.veltefen.idocr.sdk.VelteFenSE;
import com.veltefen.idocr.sdk.bean.Codebeautify;
import com.veltefen.idocr.sdk.bean.DeviceAddressBean;
import com.veltefen.idocr.sdk.bean.DeviceSettingBean;
import com.veltefen.idocr.sdk.bean.VeltefenInitParams;
import com.veltefen.idocr.sdk.bean.VeltefenResult;
import com.veltefen.idocr.sdk.bean.HealthyInfoResult;
import com.veltefen.idocr.sdk.bean.IdentityBean;
import com.veltefen.idocr.sdk.listener.VelteFenReadCardCallBack;
import com.veltefen.idocr.sdk.listener.EidLogCallBack;
import com.veltefen.idocr.sdk.listener.OnEidInitListener;
import com.veltefen.idocr.sdk.listener.OnEidOpenListener;
import com.veltefen.idocr.sdk.listener.OnGetEidStatusListener;
import com.veltefen.idocr.sdk.listener.OnGetResultListener;
import com.veltefen.idocr.sdk.listener.OnHealthyInfoListener;
import com.veltefen.idocr.sdk.listener.OnInitDeviceListener;
import com.veltefen.idocr.sdk.listener.OnSetDeviceListener;
import com.veltefen.jni.EIDReadCardJNI;
import com.google.gson.Gson;
import com.honeywell.ezservice.EzServiceManager;
import com.hyatta.hdms.device.DeviceControlManager;
import com.openfox.sn.SnUtils;
import com.qc.iot.util.ImeiUtil;
import com.sunmi.sunmiopenservice.SunmiOpenServiceWrapper;
import com.sunshinegood.SgReader;
import com.sunshinegood.util.ToolFun;
import com.suoii.reader.ReaderFactory;
import com.ums.AppHelper;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * veltefen 各项能力提供实现
 * 客户可使用 readIDCard() 进行身份证读取。
 */


public class VelteFenSdkImpl extends VelteFenBase {
    /**
     * Shared instance, created lazily by getSharedInstance. initSdk returns this static field
     * rather than the receiver.
     */
    public static VelteFenSdkImpl instance;

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each creating an instance.
     */
    public static VelteFenSdkImpl getSharedInstance() {
        if (instance == null) {
            synchronized (VelteFenSdkImpl.class) {
                if (instance == null) {
                    instance = new VelteFenSdkImpl();
                }
            }
        }
        return instance;
    }

    /***
     * 【实现】调起解锁界面
     * @param context 应用程序上下文
     * @param statusListener 激活状态回调
     */
    @Override
    public void eidIsOpen(Context context, OnGetEidStatusListener statusListener) {
        Log2.print("eidIsOpen", Log2.DEBUG);
        // Passes false for bChangePsd, so this overload never lets the unlock screen offer a
        // password change.
        EidOpenManager.getInstance().checkOpen(context.getApplicationContext(), false, statusListener);
    }

    /***
     * 【实现】调起解锁界面
     * @param context 应用程序上下文
     * @param bChangePsd 是否允许更换密码 true允许更换密码， false不允许更换密码
     * @param statusListener 激活状态回调
     */
    @Override
    public void eidIsOpen(Context context, boolean bChangePsd, OnGetEidStatusListener statusListener) {
        Log2.print("eidIsOpen", Log2.DEBUG);
        EidOpenManager.getInstance().checkOpen(context.getApplicationContext(), bChangePsd, statusListener);
    }

    /***
     * 【实现】调起激活界面
     */
    @Override
    public void eidToOpen(OnEidOpenListener onEidOpenListener) {
        Log2.print("eidToOpen", Log2.DEBUG);
        // Opening is left entirely to EidOpenManager; the listener is passed on without a null
        // check.
        EidOpenManager.getInstance().open(onEidOpenListener);
    }

    /***
     * 【实现】签名
     *
     */
    @Override
    public void eidSign(String dataToSign, String dataToBeDisplayed, OnGetResultListener onGetResultListener) {
        Log2.print("eidSign", Log2.DEBUG);
        // Type "2" selects signing in signAuth; authSeq and waterMark are always null on this
        // path.
        signAuth(dataToSign, dataToBeDisplayed, null, null, "2", onGetResultListener);
    }

    @Override
    public void eidSign(String dataToBeDisplayed, OnGetResultListener onGetResultListener) {
        Log2.print("eidSign--dataToBeDisplayed", Log2.DEBUG);
        // Sends no data to sign, so only the display text reaches signAuth.
        eidSign(null, dataToBeDisplayed, onGetResultListener);
    }

    /***
     * 【实现】鉴权
     *
     * @param dataToSign        待签名数据
     * @param dataToBeDisplayed 展示数据
     * @param onGetResultListener 用于返回结果
     */
    @Override
    public void eidAuth(String dataToSign, String dataToBeDisplayed, OnGetResultListener onGetResultListener) {
        Log2.print("eidAuth--dataToSign", Log2.DEBUG);
        // Same route as eidSign, but with type "1" for authentication.
        signAuth(dataToSign, dataToBeDisplayed, null, null, "1", onGetResultListener);
    }

    @Override
    public void eidAuth(String dataToBeDisplayed, OnGetResultListener onGetResultListener) {
        Log2.print("eidAuth--dataToBeDisplayed", Log2.DEBUG);
        // A null dataToSign leaves only the display text for authentication.
        eidAuth(null, dataToBeDisplayed, onGetResultListener);
    }

    /**
     * 签名与鉴权的共同入口，type 为 "1" 鉴权，"2" 签名
     */
    public final void signAuth(String dataToSign, String dataToBeDisplayed, String authSeq, String waterMark, String type, OnGetResultListener listener) {
        Log2.print("eidSignAuth--dataToSign", Log2.DEBUG);
        // A null listener is reported as -13008 and nothing starts, because the wallet result
        // would have no receiver.
        if (listener == null) {
            reportError(-13008);
            return;
        }
        // Must precede startSignAuth so the listener is in place before the reader can produce a
        // result.
        setResultListener(listener);
        WalletReader
                .getInstance()
                .startSignAuth(dataToSign, dataToBeDisplayed, authSeq, waterMark, type);
    }

    /***
     * 获取Eid内部的Id号信息
     *
     * @param listener 回调监听
     */
    @Override
    public void eidGetAppeidcode(OnGetResultListener listener) {
        // Unlike the read calls, the listener is registered without a null check before the
        // dispatcher fetches the code.
        setResultListener(listener);
        Log2.print("eidGetAppeidcode", Log2.DEBUG);
        CardReaderDispatcher.getInstance().fetchAppEidCode();
    }

    /***
     * 宿主将标签获取后通过该接口将标签给SDK，SDK进行分发。
     *
     */
    @Override
    public void readIDCard(Tag tag, OnGetResultListener onGetResultListener) {
        // Type 0 makes the four-argument overload inspect the tag's technology list to choose a
        // reader.
        readIDCard(0, tag, onGetResultListener);
    }

    /***
     * 使用intent方式读卡
     *
     */
    @Override
    public void readIDCard(Intent intent, OnGetResultListener onGetResultListener) {
        Log2.print("readIDCard--intent", Log2.DEBUG);
        // The key is the value of NfcAdapter.EXTRA_TAG. If the intent lacks it, tag is null, the
        // technology loop is skipped, and CardReaderDispatcher receives a null tag.
        Tag tag = intent.getParcelableExtra("android.nfc.extra.TAG");
        readIDCard(0, tag, onGetResultListener);
    }

    /***
     * 读卡方法。
     *
     */
    @Override
    public void readIDCard(int type, Intent intent, OnGetResultListener listener) {
        Log2.print("readIDCard--type--intent", Log2.DEBUG);
        // Same extraction as the intent overload, but the caller's type is kept, so 1 forces the
        // NfcB route and 2 forces the dispatcher.
        Tag tag = intent.getParcelableExtra("android.nfc.extra.TAG");
        readIDCard(type, tag, listener);
    }

    /***
     * 读卡方法。type 为 1 时按 NfcB 读取，为 2 时不判断标签类型。
     *
     */
    @Override
    public void readIDCard(int type, Tag tag, OnGetResultListener listener) {
        Log2.print("readIDCard--type--tag", Log2.DEBUG);
        // The null-listener check runs before any tag handling, so a null listener never reaches
        // either reader.
        if (listener == null) {
            reportError(-13008);
            return;
        }
        setResultListener(listener);
        // Selects the reader: 1 means IdCardReaderDriver and 0 means CardReaderDispatcher. For
        // example, type 0 with a tech list of IsoDep and NfcB gives 1. Type 2 keeps 0 even for an
        // NfcB tag.
        int technology = 0;
        if (type == 1) {
            technology = 1;
        } else if (type != 2 && tag != null) {
            // The loop does not break, so every technology is logged; any NfcB entry, at any
            // position, sets technology to 1.
            for (int i = 0; i < tag.getTechList().length; i++) {
                Log2.print(tag.getTechList()[i], Log2.VERBOSE);
                if (tag.getTechList()[i].equals(NfcB.class.getName())) {
                    technology = 1;
                }
            }
        }
        if (technology != 0) {
            // Both readers receive null as their first argument; only the tag differs between
            // them.
            IdCardReaderDriver.getInstance().readTag(null, tag);
        } else {
            CardReaderDispatcher.getInstance().readTag(null, tag);
        }
    }


    @Override
    public void readIDCard(int type, VelteFenReadCardCallBack velteFenReadCardCallBack, OnGetResultListener listener) {
        Log2.print("readIDCard--type", Log2.DEBUG);
        if (listener == null) {
            reportError(-13008);
            return;
        }

        setResultListener(listener);
        // ReadCardManager2 picks the transport from type and reports progress through the
        // callback; the final result goes to the listener registered above.
        ReadCardManager2
                .getInstance()
                .startTypeRead(type, velteFenReadCardCallBack);
    }

    @Override
    public void readIDCard_private(String filePath, int type, VelteFenReadCardCallBack velteFenReadCardCallBack, OnGetResultListener listener) {
        Log2.print("readIDCard--type", Log2.DEBUG);
        if (listener == null) {
            reportError(-13008);
            return;
        }

        setResultListener(listener);
        // Same as the type-only read, but the reader is given a file path to open for serial
        // access.
        ReadCardManager2
                .getInstance()
                .startSerialRead(filePath, type, velteFenReadCardCallBack);
    }


    /***
     * 使用蓝牙读取身份证
     *
     */
    @Override
    public void readCardBT(int type, VelteFenReadCardCallBack velteFenReadCardCallBack, String mac, OnGetResultListener onGetResultListener) {
        Log2.print("readCardBT--type", Log2.DEBUG);
        if (onGetResultListener == null) {
            reportError(-13008);
            return;
        }

        setResultListener(onGetResultListener);
        // The Bluetooth MAC becomes the stored serial. A colon-separated MAC such as
        // AA:BB:CC:DD:EE:FF is exactly 17 characters, so storeSn keeps it whole and resets
        // deviceType to 0. An empty MAC clears customSn.
        storeSn(mac);
        ReadCardManager2
                .getInstance()
                .startBtRead(type, velteFenReadCardCallBack, mac);
    }


    @Override
    public void getEidLog(EidLogCallBack back) {
        Log2.print("getEidLog", Log2.DEBUG);
        // Turns logging on and installs the callback. Passing null removes the callback but leaves
        // logging enabled.
        Log2.enabled = true;
        Log2.callback = back;
    }


    /***
     *  读取港澳通行证
     * @param velteFenReadCardCallBack 回调
     * @param documentNumber 证件号
     * @param dateOfBirth 生日
     * @param dateOfExpiry 截至日期
     * @param bRegex 校验标识
     */
    @Override
    public void readTravel(VelteFenReadCardCallBack velteFenReadCardCallBack, String documentNumber, String dateOfBirth, String dateOfExpiry, boolean bRegex, OnGetResultListener listener) {
        Log2.print("readTravel", Log2.DEBUG);
        if (listener == null) {
            reportError(-13008);
            return;
        }
        setResultListener(listener);
        // Document numbers are upper-cased before reading; for example "c12345678" becomes
        // "C12345678". Null or empty values are passed through unchanged.
        if (!TextUtils.isEmpty(documentNumber)) {
            documentNumber = documentNumber.toUpperCase();
        }
        // Without a tag, the travel read is started through the callback-driven reader rather than
        // NFC.
        TravelCardReader
                .getInstance()
                .startTravelRead(velteFenReadCardCallBack, documentNumber, dateOfBirth, dateOfExpiry, bRegex);
    }

    /***
     *  读取港澳通行证
     * @param tag 标签
     * @param documentNumber 证件号
     * @param dateOfBirth 生日
     * @param dateOfExpiry 截至日期
     * @param bRegex 校验标识
     */
    @Override
    public void readTravel(Tag tag, String documentNumber, String dateOfBirth, String dateOfExpiry, boolean bRegex, OnGetResultListener listener) {
        Log2.print("readTravel--tag", Log2.DEBUG);
        if (listener == null) {
            reportError(-13008);
            return;
        }
        setResultListener(listener);
        if (!TextUtils.isEmpty(documentNumber)) {
            documentNumber = documentNumber.toUpperCase();
        }
        // The NFC variant starts from the supplied tag; the access fields are passed exactly as
        // prepared above.
        TravelCardReader
                .getInstance()
                .startNfcRead(tag, documentNumber, dateOfBirth, dateOfExpiry, bRegex);
    }


    /***
     *  读取港澳通行证
     * @param tag 标签
     * @param documentNumber 证件号
     * @param dateOfBirth 生日
     * @param dateOfExpiry 截至日期
     * @param bRegex 校验标识
     * @param velteFenReadCardCallBack 回调
     */
    @Override
    public void readTravel(Tag tag, String documentNumber, String dateOfBirth, String dateOfExpiry, boolean bRegex, VelteFenReadCardCallBack velteFenReadCardCallBack, OnGetResultListener listener) {
        Log2.print("readTravel--tag", Log2.DEBUG);
        if (listener == null) {
            reportError(-13008);
            return;
        }
        setResultListener(listener);
        if (!TextUtils.isEmpty(documentNumber)) {
            documentNumber = documentNumber.toUpperCase();
        }
        // A tag is read over NFC; without one the travel read is started through the callback.
        if (tag != null) {
            TravelCardReader
                    .getInstance()
                    .startNfcRead(tag, documentNumber, dateOfBirth, dateOfExpiry, bRegex);
        } else {
            TravelCardReader
                    .getInstance()
                    .startTravelRead(velteFenReadCardCallBack, documentNumber, dateOfBirth, dateOfExpiry, bRegex);
        }
    }


    @Override
    public void readWalletEC(String data, OnGetResultListener listener) {
        Log2.print("readWalletEC", Log2.DEBUG);
        // Delegates with a null sequenceId; the null-listener check happens in the two-argument
        // overload.
        readWalletEC(null, data, listener);
    }

    @Override
    public void readWalletEC(String sequenceId, String data, OnGetResultListener listener) {
        Log2.print("readWalletEC--sequenceId:" + sequenceId, Log2.DEBUG);
        if (listener == null) {
            reportError(-13008);
            return;
        }
        setResultListener(listener);
        // The wallet reader receives the sequence id and data only after the listener is
        // registered.
        WalletReader
                .getInstance()
                .readEc(sequenceId, data);
    }

    @Override
    public void readWalletEC(String sequenceId, String data, String extra, OnGetResultListener listener) {
        Log2.print("readWalletEC--sequenceId:" + sequenceId, Log2.DEBUG);
        if (listener == null) {
            reportError(-13008);
            return;
        }
        setResultListener(listener);
        // Same as readEc, with an extra string passed through to readEcWithExtra unchanged.
        WalletReader
                .getInstance()
                .readEcWithExtra(sequenceId, data, extra);
    }


    /***
     * 【实现】释放资源
     */
    @Override
    public void release() {
        Log2.print("release", Log2.DEBUG);
        // released is set first, so it is already true if closing the NFC session throws. In that
        // case resultListener stays set, because the exception skips its clearing and is only
        // logged.
        try {
            AppConfig.released = true;
            NfcSession.getInstance().close();
            resultListener = null;
        } catch (Exception e) {
            Log2.print(e);
        }
    }

    @Override
    public void setGetDataFromSdk(boolean getDataFromSdk) {
        Log2.print("setGetDataFromSdk", Log2.DEBUG);
        // Stored for the readers to consult on later reads; nothing already in progress is changed
        // here.
        AppConfig.getDataFromSdk = getDataFromSdk;
    }

    @Override
    public void setNeedAddress(boolean flag) {
        AppConfig.needAddress = flag;
    }

    @Override
    public void setReadPicture(boolean readPicture) {
        Log2.print("setReadPicture", Log2.DEBUG);
        AppConfig.readPicture = readPicture;
    }

    @Override
    public void setReadType(int readType) {
        // Only 0 clears the flag; every other value, negatives included, sets it.
        if (readType == 0) {
            AppConfig.readTypeFlag = false;
        } else {
            AppConfig.readTypeFlag = true;
        }
    }

    /**
     * 设置自定义sn，长度不能超过17位
     *
     * @param customSn
     */
    @Override
    public void setCustomSnValue(String customSn) {
        // Null, empty or longer than 17 characters is rejected with -13004 and clears customSn,
        // leaving customSnEnabled as it was. Unlike storeSn, nothing is truncated: an 18-character
        // value fails here, while a 3-character value is stored, enables the custom serial and
        // resets deviceType to 0.
        if (TextUtils.isEmpty(customSn) || (customSn.length() > 17)) {
            dispatchError(-13004);
            AppConfig.customSn = null;
        } else {
            AppConfig.customSn = customSn;
            AppConfig.customSnEnabled = true;
            AppConfig.deviceType = 0;
        }
    }

    @Override
    public boolean setDeviceType(int type) {
        // The type is stored, and customSn cleared, before validation, so a type that returns
        // false is still saved. Type 0 needs a context and a non-empty IMEI, type 1 needs a usable
        // serial, type -1 is accepted unchecked, and any other type returns false.
        Log2.print("setDeviceType:" + type, Log2.DEBUG);
        AppConfig.deviceType = type;
        AppConfig.customSn = null;

        switch (type) {
            case 0: // imei
                if (AppConfig.appContext == null) {
                    return false;
                }
                if (TextUtils.isEmpty(DeviceInfoProvider.getImei())) {
                    return false;
                }
                break;
            case 1: // serial
                String serial = DeviceInfoProvider.getSerial();
                // Rejects a serial containing the lower-case "unknown", such as "unknown-1", and
                // one that upper-cases exactly to "UNKNOWN", such as "Unknown".
                if (TextUtils.isEmpty(serial) || serial.contains("unknown") || serial.toUpperCase().equals("UNKNOWN")) {
                    return false;
                }
                break;
            case -1: // userSn
                return true;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void setDeviceTypeSn(Context context, int type) {
        Log2.print("setDeviceSn", Log2.DEBUG);
        try {
            // Only the adapter's serial is used. A 20-character serial keeps characters 3 to 19,
            // the last 17. Any exception from the adapter reports -13004 and clears customSn.
            String serialNo = DeviceAdapter.getInstance().getSerialNo();
            if (!TextUtils.isEmpty(serialNo) && serialNo.length() > 17) {
                storeSn(serialNo.substring(serialNo.length() - 17));
            } else {
                storeSn(serialNo);
            }
        } catch (Exception e) {
            dispatchError(-13004);
            AppConfig.customSn = null;
        }
    }

    @Override
    public String setOtherDevice(DeviceSettingBean deviceSettingBean) {
        return setOtherDevice(deviceSettingBean, null);
    }

    @Override
    public String setOtherDevice(DeviceSettingBean deviceSettingBean, OnSetDeviceListener onSetDeviceListener) {
        Log2.print("setOtherDevice", Log2.DEBUG);
        // A null bean or a userid of 0 returns null without touching customSn.
        if (deviceSettingBean == null || deviceSettingBean.getUserid() == 0) {
            return null;
        }
        // Each userid branch below tries to obtain a serial and store it with storeSn; the method
        // then returns whatever customSn holds. An unmatched userid returns customSn unchanged.
        // Branches that finish asynchronously return the value from before their result arrives.
        if (deviceSettingBean.getUserid() == 10001) {//用的默认sn号
            try {
                String serial;
                // With deviceType 0 the build serial is tried first; otherwise the device serial
                // is used. The fallback is used only when the chosen value is empty.
                if (AppConfig.deviceType == 0) {
                    serial = DeviceInfoProvider.getBuildSerial();
                } else {
                    serial = DeviceInfoProvider.getSerial();
                }
                if (TextUtils.isEmpty(serial)) {
                    serial = DeviceInfoProvider.getFallbackSerial();
                }
                storeSn(serial);
            } catch (Exception e) {
                dispatchError(-13004);
                AppConfig.customSn = null;
                return null;
            }
        } else if (deviceSettingBean.getUserid() == 10002) {
            Log2.print("setZKSn", Log2.DEBUG);
            // Without a reader object the serial is cleared and null returned; a failing
            // terminal-code query does the same.
            if (deviceSettingBean.getzKReader() == null) {
                AppConfig.customSn = null;
                return null;
            }
            try {
                storeSn(deviceSettingBean.getzKReader().queryTerminalCode());
            } catch (Exception e) {
                AppConfig.customSn = null;
                return null;
            }
        } else if (deviceSettingBean.getUserid() == 10003) {
            // A random 12-character seed is both sent to DevInfo and combined with a fixed suffix
            // to derive a key. The returned serial is stored only if the digest computed with that
            // key matches the returned signature.
            String kmSeed = CryptoUtil.randomString(12);
            byte[] cypherKM = CryptoUtil.deriveKey(kmSeed + "JLEIDR");
            if (deviceSettingBean.getObject() != null) {
                DevInfo.DevSnInfo devSnInfo =
                        new DevInfo().getDevSnInfo(kmSeed, deviceSettingBean.getObject());
                if (devSnInfo.sign != null && !TextUtils.isEmpty(devSnInfo.sn)) {
                    // get digest
                    String digest = CryptoUtil.computeDigest(HexCodec.toHex(cypherKM).substring(0, 48), devSnInfo.sn);
                    if (digest.equalsIgnoreCase(HexCodec.toHex(devSnInfo.sign))) {
                        // verify ok
                        storeSn(devSnInfo.sn);
                    }
                } else {
                    // A result with no signature or an empty serial clears customSn. A digest
                    // mismatch, by contrast, leaves customSn untouched.
                    storeSn("");
                }
            }
        } else if (deviceSettingBean.getUserid() == 10004) {
            if (deviceSettingBean.getCmdPort() != null) {
                // The command port must be set before readSn. The raw bytes are turned into hex
                // and then decoded by HexCodec.decodeSn before being stored.
                ReaderFactory.setCmdPort(deviceSettingBean.getCmdPort());
                // 读取sn
                byte[] snByte = ReaderFactory.readSn();
                if (snByte != null && snByte.length > 0) {
                    storeSn(HexCodec.decodeSn(HexCodec.toHex(snByte)));
                }
            }
        } else if (deviceSettingBean.getUserid() == 10005) {
            try {
                // Loads the class by name, creates an instance with its no-argument constructor,
                // and stores the string form of authorizeKEY's result. Any reflection failure is
                // only printed, so customSn keeps its previous value.
                Class<?> telecomManageClass = Class.forName("com.android.telecom.Telecom");
                Method authorizeKEY = Class.forName("com.android.telecom.Telecom").getMethod("authorizeKEY");
                Object telecomManage = telecomManageClass.newInstance();
                Object obj = authorizeKEY.invoke(telecomManage);
                if (obj != null) {
                    storeSn(obj.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (deviceSettingBean.getUserid() == 10006) {
            // Reads the serial only when Build.DEVICE equals the model string named here; on other
            // devices this branch changes nothing.
            if (Build.DEVICE.equals("N60A")) {
                DeviceManager deviceManager = new DeviceManager();
                String sn = deviceManager.getSN();
                if (!TextUtils.isEmpty(sn)) {
                    storeSn(sn);
                }
            }
        } else if (deviceSettingBean.getUserid() == 10007) {
            // The reader fills four 16-byte buffers. The hex of the fourth buffer, 32 characters,
            // is stored, and storeSn keeps its last 17.
            byte[] pDeviceVersionNo = new byte[16];
            byte[] pSoftVersionNo = new byte[16];
            byte[] pDeviceID = new byte[16];
            byte[] pSDKVersionNo = new byte[16];

            SgReader sgReader = deviceSettingBean.getSgReader();
            if(sgReader != null){
                sgReader.getDeviceVersionInfo(pDeviceVersionNo, pSoftVersionNo, pDeviceID, pSDKVersionNo);
                String device_id = ToolFun.bytes2HexString( pSDKVersionNo);
                if (!TextUtils.isEmpty(device_id)) {
                    storeSn(device_id);
                }
            }
        } else if (deviceSettingBean.getUserid() == 10008) {
            SunmiOpenServiceWrapper sunmiOpenServiceWrapper = deviceSettingBean.getSunmiOpenServiceWrapper();
            // The lookup is posted to a Handler on the calling thread's looper, so it runs after
            // this method has returned. The returned customSn therefore does not include it.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    String deviceInfo = sunmiOpenServiceWrapper.getDeviceInfo();
                    // The device info is JSON mapped onto Codebeautify by Gson; only its sn field
                    // is used, and a null sn stores nothing.
                    Codebeautify codebeautify = new Gson().fromJson(deviceInfo, Codebeautify.class);
                    String sn = codebeautify.getSn();
                    if (sn != null) {
                        storeSn(sn);
                    }
                }
            });
        } else if (deviceSettingBean.getUserid() == 10009) {
            // Stores only a non-empty serial; otherwise customSn keeps its earlier value.
            String sn = SnUtils.getSN(AppConfig.appContext);
            if (sn != null && !TextUtils.isEmpty(sn)) {
                storeSn(sn);
            }
        } else if (deviceSettingBean.getUserid() == 10010) {
            // The system property is preferred. If it is empty, the build or device serial is
            // chosen by deviceType as in the 10001 branch, but with no further fallback.
            String property = AEDeviceUtils.getSnProperty();
            if (property != null && !TextUtils.isEmpty(property)) {
                storeSn(property);
            } else {
                String sn;
                if (AppConfig.deviceType == 0) {
                    sn = DeviceInfoProvider.getBuildSerial();
                } else {
                    sn = DeviceInfoProvider.getSerial();
                }
                if (sn != null && !TextUtils.isEmpty(sn)) {
                    storeSn(sn);
                }
            }
        } else if (deviceSettingBean.getUserid() == 10013) {
            String key = deviceSettingBean.getKey();
            if (!TextUtils.isEmpty(key)) {
                // The key selects one of three device APIs. An unrecognised key clears customSn
                // through storeSn(null), and an empty key falls back to the device serial.
                switch (key) {
                    case "IDATA":
                        storeSn(Build.getSerial());
                        break;
                    case "HYATTA":
                        DeviceControlManager deviceControlManager = new DeviceControlManager();
                        storeSn(deviceControlManager.getDeviceSN());
                        break;
                    case "UROVO":
                        android.device.DeviceManager deviceManager = new android.device.DeviceManager();
                        storeSn(deviceManager.getDeviceId());
                        break;
                    default:
                        storeSn(null);
                        break;
                }
            } else {

                storeSn(DeviceInfoProvider.getSerial());
            }
        } else if (deviceSettingBean.getUserid() == 10014) {
            // Always uses the device manager's id with no key check; a null or empty id clears
            // customSn.
            android.device.DeviceManager deviceManager = new android.device.DeviceManager();
            storeSn(deviceManager.getDeviceId());
        } else if (deviceSettingBean.getUserid() == 10015) {
            // Stores the serial only after the service connects. This is the only branch that
            // reports to onSetDeviceListener: onSuccess with the serial, and onFailed with -13004
            // for an empty serial or a disconnect.
            EzServiceManager.initService(AppConfig.appContext, new EzServiceManager.CallBack() {
                public void onServiceConnected() {
                    String serialNumber = EzServiceManager.getSerialNumber();
                    if (!TextUtils.isEmpty(serialNumber)) {
                        storeSn(serialNumber);
                        if (onSetDeviceListener != null) {
                            onSetDeviceListener.onSuccess(serialNumber);
                        }
                    } else {
                        if (onSetDeviceListener != null) {
                            onSetDeviceListener.onFailed(-13004, ErrorMessages.getMessage(-13004));
                        }
                    }
                }

                public void onServiceDisconnected() {
                    if (onSetDeviceListener != null) {
                        onSetDeviceListener.onFailed(-13004, "onServiceDisconnected");
                    }
                }
            });
        } else if (deviceSettingBean.getUserid() == 10016) {
            // Only the keys "0" and "1" are accepted, and they are used as the SIM slot index for
            // the IMEI. Any other key stores nothing.
            if(deviceSettingBean.getKey().equals("1") || deviceSettingBean.getKey().equals("0")){
                int slot = Integer.parseInt(deviceSettingBean.getKey());
                String imei = ImeiUtil.getImei(AppConfig.appContext, slot);
                storeSn(imei);
            }
        }
        else if (deviceSettingBean.getUserid() == 10017) {
            // The alternate serial is stored directly; an empty value clears customSn.
            String drmId = DeviceInfoProvider.getAltSerial();
            storeSn(drmId);
        }
        // Reflects only the synchronous branches; for 10008 and 10015 it is the value from before
        // their callbacks run.
        return AppConfig.customSn;
    }

    /**
     * 保存sn，超过17位时只保留末尾17位
     */
    public final void storeSn(String result) {
        // Keeps the last 17 characters: "ABCDEFGHIJKLMNOPQRST" (20 characters) is stored as
        // "DEFGHIJKLMNOPQRST". Any non-empty value resets deviceType to 0, while an empty value
        // only clears customSn. customSnEnabled is never changed here.
        Log2.print("setDeviceSn" + result, Log2.VERBOSE);
        if (TextUtils.isEmpty(result)) {
            AppConfig.customSn = null;
        } else if (result.length() > 17) {
            AppConfig.customSn = result.substring(result.length() - 17);
            AppConfig.deviceType = 0;
        } else {
            AppConfig.customSn = result;
            AppConfig.deviceType = 0;
        }
    }

    @Override
    public void setUnionpaySn(Context context) {
        Log2.print("setUnionpaySn", Log2.DEBUG);
        try {
            // The system info must be JSON. A missing "SN" key throws before unionpaySnFlag is
            // set, so the flag is raised only after an SN has actually been read.
            String baseSysInfo = AppHelper.getBaseSysInfo(context);
            // The system info is parsed as JSON; a missing "SN" key throws, which is reported as
            // -13004 and clears customSn.
            JSONObject sysObject = new JSONObject(baseSysInfo);
            String sn = sysObject.getString("SN");
            AppConfig.unionpaySnFlag = true;

            // Truncates to the last 17 characters before storeSn, which would otherwise apply the
            // same cut itself.
            if (!TextUtils.isEmpty(sn) && (sn.length() > 17)) {
                storeSn(sn.substring(sn.length() - 17));
            } else {
                storeSn(sn);
            }
        } catch (Exception e) {
            dispatchError(-13004);
            AppConfig.customSn = null;
        }
    }

    @Override
    public void setUseNewVersion(boolean useNewVersion) {
        if (useNewVersion) {
            // The flag is stored as one of two fixed numbers rather than a boolean, and the
            // readers compare against those numbers.
            AppConfig.useNewVersion = 18;
        } else {
            AppConfig.useNewVersion = 8;
        }
    }

    @Override
    public String sm4Encrypt(String appUserId) {
        StringBuffer stringBuffer = new StringBuffer();
        // Input is cut into chunks of 2000 characters, and each encrypted chunk is appended in
        // order. A 4500-character input gives len 2 and three chunks: [0,2000), [2000,4000) and
        // [4000,4500). A 4000-character input still makes a third call, with an empty string.
        int len = appUserId.length() / 2000;

        // 按每 2000 个字符分段加密后拼接
        for (int i = 0; i < len + 1; i++) {
            String encryptString;
            if (i == len) {
                encryptString = appUserId.substring(i * 2000);
            } else {
                encryptString = appUserId.substring(i * 2000, (i + 1) * 2000);
            }
            // Each chunk is encrypted by the native library with the same two fixed arguments. The
            // outputs are concatenated with no separator, so chunk boundaries are not marked in
            // the result.
            stringBuffer.append(EIDReadCardJNI.getInstance().encryptJNI(encryptString, 1, 26814));
        }

        return stringBuffer.toString();
    }

    public VelteFenSE initSdk(VeltefenInitParams veltefenInitParams, OnEidInitListener onInitListener) {
        Log2.print(" init", Log2.DEBUG);
        // Unpacks context, app id, address, port and environment code into the base class
        // initialize; the init listener is passed through.
        initialize(veltefenInitParams.getContext(), veltefenInitParams.getAppid(), veltefenInitParams.getIp(), veltefenInitParams.getPort(), veltefenInitParams.getEnvIdCode(), onInitListener);
        return instance;
    }


    /***
     * 设置读取长度，有效范围 20 到 250，超出范围时使用 128
     *
     * @param readLength
     */
    @Override
    public void setReadLength(int readLength) {
        Log2.print("setReadLength--length", Log2.DEBUG);
        // The bounds are inclusive: 20 and 250 are kept. A value such as 19 or 251 sets 128 and
        // dispatches -13009.
        if (readLength >= 20 && readLength <= 250) {
            AppConfig.readLength = readLength;
        } else {
            AppConfig.readLength = 128;
            dispatchError(-13009);
        }
    }

    @Override
    public void setReadCount(int count) {
        Log2.print("setReadCount--count", Log2.DEBUG);
        // Zero is accepted; negative counts are ignored silently and keep the previous value.
        if (count >= 0) {
            AppConfig.readCount = count;
        }
    }

    /***
     * 是否启用自定义sn
     *
     * @param enable 为 false 时清除已设置的自定义sn
     */
    @Override
    public void enableCustomSn(boolean enable) {

        // Disabling clears any stored serial and resets deviceType to 0. Enabling only sets the
        // flag and keeps whatever serial is already stored.
        if (!enable) {
            AppConfig.customSn = null;
            AppConfig.deviceType = 0;
        }
        AppConfig.customSnEnabled = enable;
    }

    @Override
    public void enableHttpReadTravel(boolean enable) {
        // Stored only; the travel readers consult this flag together with the port set below.
        AppConfig.httpReadTravelEnabled = enable;
    }

    /**
     * 设置 SDK http服务读取通行证 端口号
     *
     * @param port
     */
    @Override
    public void setHttpReadTravelPort(int port) {
        AppConfig.httpReadTravelPort = port;
    }


    @Override
    public void readNameAndIdNumGetHealthy(String name, String idNumber, OnHealthyInfoListener onGetResultListener) {
        // Nothing is queried until initialisation succeeds. The caller's onStart fires only on
        // that success, followed by initDevice and then the query.
        SdkInitializer.getInstance().start(new OnEidInitListener() {
            @Override
            public void onSuccess() {
                if (onGetResultListener != null) {
                    onGetResultListener.onStart();
                }
                DeviceAddressBean bean = new DeviceAddressBean();
                bean.setAccessFactory(AppConfig.accessFactory);
                bean.setDeviceAddress(AppConfig.deviceAddress);
                bean.setDeviceProvince(AppConfig.deviceProvince);
                bean.setDeviceCity(AppConfig.deviceCity);
                bean.setDeviceDistrict(AppConfig.deviceDistrict);
                VelteFenSdkImpl.this.initDevice(bean, new OnInitDeviceListener() {
                    @Override
                    public void onFailed(String code, String message) {
                        // The code string is parsed as a decimal integer, so a non-numeric code
                        // throws here instead of reaching the caller.
                        onGetResultListener.onFailed(Integer.parseInt(code), message);
                    }

                    @Override
                    public void onSuccess(String message) {
                        // The query key joins name and ID number with '|', giving the form
                        // name|idNumber.
                        DeviceHealthClient.getInstance().queryByBusDataWithProvince(name + '|' + idNumber, new OnHealthyInfoListener() {
                            @Override
                            public void onFailed(int code, String message) {
                                if (onGetResultListener != null) {
                                    onGetResultListener.onFailed(code, message);
                                }
                            }

                            @Override
                            public void onSuccess(HealthyInfoResult healthyInfo) {
                                if (onGetResultListener != null) {
                                    onGetResultListener.onSuccess(healthyInfo);
                                }
                            }

                            // Left empty because the caller's onStart was already fired once
                            // initialisation succeeded.
                            @Override
                            public void onStart() {

                            }
                        });
                    }
                });
            }

            @Override
            public void onFailed(int errorCode) {
                // A start failure is reported with the message looked up for its code.
                if (onGetResultListener != null) {
                    onGetResultListener.onFailed(errorCode, ErrorMessages.getMessage(errorCode));
                }
            }
        });
    }

    @Override
    public void initDevice(DeviceAddressBean bean, OnInitDeviceListener onInitDeviceListener) {
        // Every health query shares this step; it always passes 0 as the first argument together
        // with the caller's address bean.
        DeviceHealthClient.getInstance().initDevice(0, bean, onInitDeviceListener);
    }

    /**
     * Written only by readIDCardAndHealthy and read only by handler. With overlapping calls,
     * results go to whichever listener was assigned last.
     */
    public OnHealthyInfoListener healthyListener;

    @Override
    public void readAgedQrCodeGetHealthy(String qrCode, OnHealthyInfoListener onGetResultListener) {
        // Same chain as the name and ID query, but the final step queries by QR code without a
        // province.
        SdkInitializer.getInstance().start(new OnEidInitListener() {
            @Override
            public void onSuccess() {
                if (onGetResultListener != null) {
                    onGetResultListener.onStart();
                }
                DeviceAddressBean bean = new DeviceAddressBean();
                bean.setAccessFactory(AppConfig.accessFactory);
                bean.setDeviceAddress(AppConfig.deviceAddress);
                bean.setDeviceProvince(AppConfig.deviceProvince);
                bean.setDeviceCity(AppConfig.deviceCity);
                bean.setDeviceDistrict(AppConfig.deviceDistrict);
                VelteFenSdkImpl.this.initDevice(bean, new OnInitDeviceListener() {
                    @Override
                    public void onFailed(String code, String message) {
                        onGetResultListener.onFailed(Integer.parseInt(code), message);
                    }

                    @Override
                    public void onSuccess(String message) {
                        DeviceHealthClient.getInstance().queryByQrCodeWithoutProvince(qrCode, new OnHealthyInfoListener() {
                            @Override
                            public void onFailed(int code, String message) {
                                if (onGetResultListener != null) {
                                    onGetResultListener.onFailed(code, message);
                                }
                            }

                            @Override
                            public void onSuccess(HealthyInfoResult healthyInfo) {
                                if (onGetResultListener != null) {
                                    onGetResultListener.onSuccess(healthyInfo);
                                }
                            }

                            @Override
                            public void onStart() {

                            }
                        });
                    }
                });
            }

            @Override
            public void onFailed(int errorCode) {
                if (onGetResultListener != null) {
                    onGetResultListener.onFailed(errorCode, ErrorMessages.getMessage(errorCode));
                }
            }
        });
    }

    @Override
    public void scanCodeGKMProvinceHealth(String barcode, OnHealthyInfoListener onGetResultListener) {
        // Same start, init and query chain, with the barcode sent to queryByGkmCode.
        SdkInitializer.getInstance().start(new OnEidInitListener() {
            @Override
            public void onSuccess() {
                if (onGetResultListener != null) {
                    onGetResultListener.onStart();
                }

                DeviceAddressBean bean = new DeviceAddressBean();
                bean.setAccessFactory(AppConfig.accessFactory);
                bean.setDeviceAddress(AppConfig.deviceAddress);
                bean.setDeviceProvince(AppConfig.deviceProvince);
                bean.setDeviceCity(AppConfig.deviceCity);
                bean.setDeviceDistrict(AppConfig.deviceDistrict);
                VelteFenSdkImpl.this.initDevice(bean, new OnInitDeviceListener() {
                    @Override
                    public void onFailed(String code, String message) {
                        onGetResultListener.onFailed(Integer.parseInt(code), message);
                    }

                    @Override
                    public void onSuccess(String message) {
                        DeviceHealthClient.getInstance().queryByGkmCode(barcode, new OnHealthyInfoListener() {
                            @Override
                            public void onFailed(int code, String message) {
                                if (onGetResultListener != null) {
                                    onGetResultListener.onFailed(code, message);
                                }
                            }

                            @Override
                            public void onSuccess(HealthyInfoResult healthyInfo) {
                                if (onGetResultListener != null) {
                                    onGetResultListener.onSuccess(healthyInfo);
                                }
                            }

                            @Override
                            public void onStart() {

                            }
                        });
                    }
                });
            }

            @Override
            public void onFailed(int errorCode) {
                if (onGetResultListener != null) {
                    onGetResultListener.onFailed(errorCode, ErrorMessages.getMessage(errorCode));
                }
            }
        });
    }

    @Override
    public void scanCodeProvinceHealth(String barcode, OnHealthyInfoListener onGetResultListener) {
        // Same chain again, with the barcode sent to queryByQrCode.
        SdkInitializer.getInstance().start(new OnEidInitListener() {
            @Override
            public void onSuccess() {
                if (onGetResultListener != null) {
                    onGetResultListener.onStart();
                }

                DeviceAddressBean bean = new DeviceAddressBean();
                bean.setAccessFactory(AppConfig.accessFactory);
                bean.setDeviceAddress(AppConfig.deviceAddress);
                bean.setDeviceProvince(AppConfig.deviceProvince);
                bean.setDeviceCity(AppConfig.deviceCity);
                bean.setDeviceDistrict(AppConfig.deviceDistrict);
                VelteFenSdkImpl.this.initDevice(bean, new OnInitDeviceListener() {
                    @Override
                    public void onFailed(String code, String message) {
                        onGetResultListener.onFailed(Integer.parseInt(code), message);
                    }

                    @Override
                    public void onSuccess(String message) {
                        DeviceHealthClient.getInstance().queryByQrCode(barcode, new OnHealthyInfoListener() {
                            @Override
                            public void onFailed(int code, String message) {
                                if (onGetResultListener != null) {
                                    onGetResultListener.onFailed(code, message);
                                }
                            }

                            @Override
                            public void onSuccess(HealthyInfoResult healthyInfo) {
                                if (onGetResultListener != null) {
                                    onGetResultListener.onSuccess(healthyInfo);
                                }
                            }

                            @Override
                            public void onStart() {

                            }
                        });
                    }
                });
            }

            @Override
            public void onFailed(int errorCode) {
                if (onGetResultListener != null) {
                    onGetResultListener.onFailed(errorCode, ErrorMessages.getMessage(errorCode));
                }
            }
        });
    }

    @Override
    public void readIDCardAndHealthy(Tag tag, int type, OnHealthyInfoListener onGetResultListener) {
        // 设置健康码读取中标识
        AppConfig.readingHealthy = true;
        // Reads the card with type 0, so the tag's technology list picks the reader. The wrapper
        // listener below becomes the registered result listener. No SdkInitializer start is made
        // on this path.
        readIDCard(0, tag, new OnGetResultListener() {
            @Override
            public void onStart() {
                // The base behaviour runs first, then the event is forwarded to the health caller.
                super.onStart();
                onGetResultListener.onStart();
            }

            @Override
            public void onSuccess(VeltefenResult veltefenResult) {
                DeviceAddressBean bean = new DeviceAddressBean();
                bean.setAccessFactory(AppConfig.accessFactory);
                bean.setDeviceAddress(AppConfig.deviceAddress);
                bean.setDeviceProvince(AppConfig.deviceProvince);
                bean.setDeviceCity(AppConfig.deviceCity);
                bean.setDeviceDistrict(AppConfig.deviceDistrict);
                // Taken before initDevice because the init callbacks need it; a null identity is
                // reported only after init succeeds.
                IdentityBean identityBean = veltefenResult.getIdentity();
                // Must be set before any query starts, because the handler reads this field when
                // the result message arrives.
                healthyListener = onGetResultListener;
                VelteFenSdkImpl.this.initDevice(bean, new OnInitDeviceListener() {
                    @Override
                    public void onFailed(String code, String message) {
                        // readingHealthy is cleared on each outcome path: init failure, init
                        // success and card-read failure.
                        AppConfig.readingHealthy = false;
                        onGetResultListener.onFailed(Integer.parseInt(code), message);
                    }

                    @Override
                    public void onSuccess(String message) {
                        AppConfig.readingHealthy = false;
                        if (identityBean != null) {
                            // Type 0 uses the query without a province and blanks the two nat
                            // fields. Any other type uses the province query and leaves them as
                            // returned.
                            if (type == 0) {
                                DeviceHealthClient.getInstance().queryByBusData(identityBean.getName() + '|' + identityBean.getIdnum(), new OnHealthyInfoListener() {
                                    @Override
                                    public void onFailed(int code, String message) {
                                        // Results are posted to the main-thread handler. what 9
                                        // carries the code as a boxed Integer, and what 0 carries
                                        // the result.
                                        Message msg = new Message();
                                        msg.what = 9;
                                        msg.obj = code;
                                        handler.sendMessage(msg);
                                    }

                                    @Override
                                    public void onSuccess(HealthyInfoResult healthyInfo) {
                                        Message msg = new Message();
                                        msg.what = 0;
                                        healthyInfo.setIdentityBean(identityBean);
                                        // Blanked only on the type 0 path, which also attaches the
                                        // card identity to the result.
                                        healthyInfo.setNat_name("");
                                        healthyInfo.setNat_idnum("");
                                        msg.obj = healthyInfo;
                                        handler.sendMessage(msg);
                                    }

                                    @Override
                                    public void onStart() {

                                    }
                                });
                            } else {
                                DeviceHealthClient.getInstance().queryByBusDataWithProvince(identityBean.getName() + '|' + identityBean.getIdnum(), new OnHealthyInfoListener() {
                                    @Override
                                    public void onFailed(int code, String message) {
                                        Message msg = new Message();
                                        msg.what = 9;
                                        msg.obj = code;
                                        handler.sendMessage(msg);
                                    }

                                    @Override
                                    public void onSuccess(HealthyInfoResult healthyInfo) {
                                        Message msg = new Message();
                                        msg.what = 0;
                                        healthyInfo.setIdentityBean(identityBean);
                                        msg.obj = healthyInfo;
                                        handler.sendMessage(msg);
                                    }

                                    @Override
                                    public void onStart() {

                                    }
                                });
                            }
                        } else {
                            // A successful card read without identity data is reported with -99011
                            // directly, not through the handler.
                            onGetResultListener.onFailed(-99011, ErrorMessages.getMessage(-99011));
                        }
                    }
                });

            }

            @Override
            public void onFailed(int code, String message, String head_url) {
                AppConfig.readingHealthy = false;
                onGetResultListener.onFailed(code, message);
            }

        });
    }

    @Override
    public void readProvinceHealth(String name, String cardId, OnHealthyInfoListener onGetResultListener) {
        // Same chain and province query as readNameAndIdNumGetHealthy, with the key built as
        // name|cardId.
        SdkInitializer.getInstance().start(new OnEidInitListener() {
            @Override
            public void onSuccess() {
                if (onGetResultListener != null) {
                    onGetResultListener.onStart();
                }

                DeviceAddressBean bean = new DeviceAddressBean();
                bean.setAccessFactory(AppConfig.accessFactory);
                bean.setDeviceAddress(AppConfig.deviceAddress);
                bean.setDeviceProvince(AppConfig.deviceProvince);
                bean.setDeviceCity(AppConfig.deviceCity);
                bean.setDeviceDistrict(AppConfig.deviceDistrict);
                VelteFenSdkImpl.this.initDevice(bean, new OnInitDeviceListener() {
                    @Override
                    public void onFailed(String code, String message) {
                        onGetResultListener.onFailed(Integer.parseInt(code), message);
                    }

                    @Override
                    public void onSuccess(String message) {
                        DeviceHealthClient.getInstance().queryByBusDataWithProvince(name + '|' + cardId, new OnHealthyInfoListener() {
                            @Override
                            public void onFailed(int code, String message) {
                                if (onGetResultListener != null) {
                                    onGetResultListener.onFailed(code, message);
                                }
                            }

                            @Override
                            public void onSuccess(HealthyInfoResult healthyInfo) {
                                if (onGetResultListener != null) {
                                    onGetResultListener.onSuccess(healthyInfo);
                                }
                            }

                            @Override
                            public void onStart() {

                            }
                        });
                    }
                });
            }

            @Override
            public void onFailed(int errorCode) {
                if (onGetResultListener != null) {
                    onGetResultListener.onFailed(errorCode, ErrorMessages.getMessage(errorCode));
                }
            }
        });
    }

    /**
     * Bound to the main looper, so healthyListener is always called on the main thread whatever
     * thread the query answered on. For code 9, the message is looked up again from the code, and
     * the query's own message text is not passed on. Other what values are ignored.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    HealthyInfoResult healthyInfo = (HealthyInfoResult) msg.obj;
                    healthyListener.onSuccess(healthyInfo);
                    break;
                case 9:
                    int code = (int) msg.obj;
                    String message = ErrorMessages.getMessage(code);
                    healthyListener.onFailed(code, message);
                    break;
            }
        }
    };
}
