/*
 * Turns the end of a read into shared state and listener calls. Each outcome first updates
 * AppConfig's read fields, then forwards to VelteFenBase.resultListener if one is set. The state
 * is updated even when no listener is set.
 */
package com.veltefen.idocr.api;

import com.veltefen.idocr.sdk.bean.VeltefenResult;

/**
 * Base of the card readers: passes their results on to the stored result listener.
 */
public class CardReadListenerBase {

    public void onStart() {
        if (VelteFenBase.resultListener != null) {
            VelteFenBase.resultListener.onStart();
        }
    }

    /**
     * The listener gets the code, its text from ErrorMessages, and null as the third argument.
     */
    public void onFailed(int errorCode) {
        Log2.log("onFailed:" + errorCode, Log2.INFO);
        AppConfig.nfcReading = false;
        AppConfig.resultReturned = true;
        if (VelteFenBase.resultListener != null) {
            VelteFenBase.resultListener.onFailed(errorCode, ErrorMessages.getMessage(errorCode), null);
        }
    }

    public void onSuccess(VeltefenResult result) {
        AppConfig.nfcReading = false;
        AppConfig.lastResult = result;
        AppConfig.resultReturned = true;
        if (VelteFenBase.resultListener != null) {
            VelteFenBase.resultListener.onSuccess(result);
        }
    }

    /**
     * A travel-document result takes the ordinary success path, so it also replaces lastResult.
     */
    public void onTravelSuccess(VeltefenResult result) {
        onSuccess(result);
    }
}
