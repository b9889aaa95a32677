package com.veltefen.idocr.sdk.listener;

import com.veltefen.idocr.sdk.bean.VeltefenResult;

/**
 * 读卡结果回调
 */
public abstract class OnGetResultListener {

    /**
     * 开始读卡
     */
    public void onStart() {
    }

    /**
     * 读卡成功
     */
    public abstract void onSuccess(VeltefenResult result);

    /**
     * 读卡失败
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     * @param headUrl   附加信息，可为 null
     */
    public abstract void onFailed(int errorCode, String errorMsg, String headUrl);
}
