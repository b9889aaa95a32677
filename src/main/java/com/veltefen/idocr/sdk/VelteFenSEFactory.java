package com.veltefen.idocr.sdk;

import com.veltefen.idocr.api.VelteFenSdkImpl;
import com.veltefen.idocr.sdk.bean.VeltefenInitParams;

/**
 * 获取 VelteFenSE 实例
 */
public class VelteFenSEFactory {

    /**
     * Returns the shared instance after initialising it with the given parameters.
     */
    public static VelteFenSE getVelteFenSE(VeltefenInitParams veltefenInitParams) {
        return VelteFenSdkImpl.getSharedInstance().initSdk(veltefenInitParams, null);
    }
}
