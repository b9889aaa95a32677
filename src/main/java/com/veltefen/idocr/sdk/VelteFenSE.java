/*
 * Declares every operation the SDK offers callers: eID status, opening, signing and
 * authentication; reading ID cards, travel documents and wallet data; device, SN and read-option
 * settings; and health-code lookups. Almost every method returns nothing and reports through the
 * listener it is given, so a call's outcome arrives later in that object rather than as a return
 * value. VelteFenBase implements it and provides shared error reporting.
 */
package com.veltefen.idocr.sdk;

import android.content.Context;
import android.content.Intent;
import android.nfc.Tag;

import com.veltefen.idocr.sdk.bean.DeviceAddressBean;
import com.veltefen.idocr.sdk.bean.DeviceSettingBean;
import com.veltefen.idocr.sdk.listener.EidLogCallBack;
import com.veltefen.idocr.sdk.listener.OnEidOpenListener;
import com.veltefen.idocr.sdk.listener.OnGetEidStatusListener;
import com.veltefen.idocr.sdk.listener.OnGetResultListener;
import com.veltefen.idocr.sdk.listener.OnHealthyInfoListener;
import com.veltefen.idocr.sdk.listener.OnInitDeviceListener;
import com.veltefen.idocr.sdk.listener.OnSetDeviceListener;
import com.veltefen.idocr.sdk.listener.VelteFenReadCardCallBack;

/**
 * veltefen 对外能力接口
 */
public interface VelteFenSE {

    void eidIsOpen(Context context, OnGetEidStatusListener statusListener);

    void eidIsOpen(Context context, boolean bChangePsd, OnGetEidStatusListener statusListener);

    void eidToOpen(OnEidOpenListener onEidOpenListener);

    /**
     * The two-argument overloads of eidSign and eidAuth take only the text to display, with no
     * separate data to sign.
     */
    void eidSign(String dataToSign, String dataToBeDisplayed, OnGetResultListener onGetResultListener);

    void eidSign(String dataToBeDisplayed, OnGetResultListener onGetResultListener);

    void eidAuth(String dataToSign, String dataToBeDisplayed, OnGetResultListener onGetResultListener);

    void eidAuth(String dataToBeDisplayed, OnGetResultListener onGetResultListener);

    void eidGetAppeidcode(OnGetResultListener listener);

    /**
     * The readIDCard overloads differ by card source: an NFC Tag, an Intent, or a
     * VelteFenReadCardCallBack through which the host carries each APDU and returns the card's
     * reply or null. The overloads with an int type also pass a read type.
     */
    void readIDCard(Tag tag, OnGetResultListener onGetResultListener);

    void readIDCard(Intent intent, OnGetResultListener onGetResultListener);

    void readIDCard(int type, Intent intent, OnGetResultListener listener);

    void readIDCard(int type, Tag tag, OnGetResultListener listener);

    void readIDCard(int type, VelteFenReadCardCallBack velteFenReadCardCallBack, OnGetResultListener listener);

    /**
     * Uses the same callback source as readIDCard, plus a file path.
     */
    void readIDCard_private(String filePath, int type, VelteFenReadCardCallBack velteFenReadCardCallBack, OnGetResultListener listener);

    void readCardBT(int type, VelteFenReadCardCallBack velteFenReadCardCallBack, String mac, OnGetResultListener onGetResultListener);

    void getEidLog(EidLogCallBack back);

    /**
     * The readTravel overloads take the document number, birth date and expiry date the read
     * needs, and reach the card through the host callback, a Tag, or both.
     */
    void readTravel(VelteFenReadCardCallBack velteFenReadCardCallBack, String documentNumber, String dateOfBirth, String dateOfExpiry, boolean bRegex, OnGetResultListener listener);

    void readTravel(Tag tag, String documentNumber, String dateOfBirth, String dateOfExpiry, boolean bRegex, OnGetResultListener listener);

    void readTravel(Tag tag, String documentNumber, String dateOfBirth, String dateOfExpiry, boolean bRegex, VelteFenReadCardCallBack velteFenReadCardCallBack, OnGetResultListener listener);

    void readWalletEC(String data, OnGetResultListener listener);

    void readWalletEC(String sequenceId, String data, OnGetResultListener listener);

    void readWalletEC(String sequenceId, String data, String extra, OnGetResultListener listener);

    void release();

    /**
     * These setters change how later calls behave; only setDeviceType and setOtherDevice report
     * back, through their return values.
     */
    void setGetDataFromSdk(boolean getDataFromSdk);

    void setNeedAddress(boolean flag);

    void setReadPicture(boolean readPicture);

    void setReadType(int readType);

    void setCustomSnValue(String customSn);

    boolean setDeviceType(int type);

    void setDeviceTypeSn(Context context, int type);

    /**
     * The userid in DeviceSettingBean selects the vendor; the second overload also reports the SN
     * or an error code through OnSetDeviceListener.
     */
    String setOtherDevice(DeviceSettingBean deviceSettingBean);

    String setOtherDevice(DeviceSettingBean deviceSettingBean, OnSetDeviceListener onSetDeviceListener);

    void setUnionpaySn(Context context);

    void setUseNewVersion(boolean useNewVersion);

    String sm4Encrypt(String appUserId);

    void setReadLength(int readLength);

    void setReadCount(int count);

    void enableCustomSn(boolean enable);

    void enableHttpReadTravel(boolean enable);

    void setHttpReadTravelPort(int port);

    /**
     * The health lookups take a name with an ID number, a QR code, a barcode, or a Tag, and all of
     * them answer through OnHealthyInfoListener.
     */
    void readNameAndIdNumGetHealthy(String name, String idNumber, OnHealthyInfoListener onGetResultListener);

    void initDevice(DeviceAddressBean bean, OnInitDeviceListener onInitDeviceListener);

    void readAgedQrCodeGetHealthy(String qrCode, OnHealthyInfoListener onGetResultListener);

    void scanCodeGKMProvinceHealth(String barcode, OnHealthyInfoListener onGetResultListener);

    void scanCodeProvinceHealth(String barcode, OnHealthyInfoListener onGetResultListener);

    void readIDCardAndHealthy(Tag tag, int type, OnHealthyInfoListener onGetResultListener);

    void readProvinceHealth(String name, String cardId, OnHealthyInfoListener onGetResultListener);
}
