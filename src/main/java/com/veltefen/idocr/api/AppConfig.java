/*
 * Holds the SDK's configuration and the state of the current card read. Every field is public and
 * static, so all callers in the process share one copy. CardReadListenerBase writes nfcReading,
 * resultReturned and lastResult when a read ends. DeviceInfoProvider reads appContext.
 */
package com.veltefen.idocr.api;

import android.content.Context;

import com.veltefen.idocr.sdk.bean.VeltefenResult;
import com.veltefen.idocr.sdk.listener.VelteFenReadCardCallBack;

import org.json.JSONObject;

/**
 * SDK settings and the state of the current read.
 */
public class AppConfig {

    /**
     * Only read back through isInitialized in this code; it is not set here.
     */
    public static boolean initialized = false;
    public static boolean released = false;
    /**
     * Must be set before the DeviceInfoProvider lookups that use it; while it is null those
     * lookups throw inside their try and return null.
     */
    public static Context appContext;
    public static String appid;
    public static int serverPort;
    public static int envIdCode;
    public static String serverHost;
    public static String serverIp;

    public static boolean getDataFromSdk = false;
    public static boolean needAddress = false;
    public static boolean readPicture = false;
    public static boolean readTypeFlag = false;
    public static int useNewVersion = 8;
    public static int readLength = 128;
    public static int readCount = 0;
    public static boolean httpReadTravelEnabled = false;
    public static int httpReadTravelPort;
    public static boolean isNewFormat = false;

    public static String customSn;
    public static boolean customSnEnabled = false;
    public static int deviceType = 0;
    public static boolean unionpaySnFlag = false;

    public static String accessFactory;
    public static String deviceAddress;
    public static String deviceProvince;
    public static String deviceCity;
    public static String deviceDistrict;
    public static boolean readingHealthy = false;

    /**
     * Overwritten by each successful read, including travel-document reads, and left unchanged by
     * a failure.
     */
    public static VeltefenResult lastResult;
    /**
     * Set to true by both onSuccess and onFailed, so it marks that a read ended without saying
     * how.
     */
    public static boolean resultReturned = false;
    public static boolean nfcReading = false;
    public static long startTime;
    public static int errorCode = 0;
    public static VelteFenReadCardCallBack readCardCallBack;

    public static String reqId;
    public static String treqId;
    public static String cid;
    /**
     * At most 32 characters; it is padded up to 32.
     */
    public static String reqPrefix = "";
    public static String tagAddress;
    public static JSONObject dataGroupFlags;
    public static boolean httpMode = false;
    public static int encryptKey;

    /**
     * True once initSdk has run.
     */
    public static boolean isInitialized() {
        return initialized;
    }
}
