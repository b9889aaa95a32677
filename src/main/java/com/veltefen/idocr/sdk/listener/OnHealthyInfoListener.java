package com.veltefen.idocr.sdk.listener;

import com.veltefen.idocr.sdk.bean.HealthyInfoResult;

/**
 * Callback for one recognition run. Implementations must supply all three methods; which thread
 * calls them is decided by the caller.
 */
public abstract class OnHealthyInfoListener {

    /**
     * 识别失败
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    public abstract void onFailed(int errorCode, String errorMsg);

    /**
     * 识别成功
     *
     * @param result HealthyInfoResult
     */
    public abstract void onSuccess(HealthyInfoResult result);

    /**
     * 开始识别
     */
    public abstract void onStart();
}
