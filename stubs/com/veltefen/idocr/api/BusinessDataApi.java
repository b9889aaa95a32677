package com.veltefen.idocr.api;

import com.veltefen.idocr.sdk.bean.BusinessDataBean;

/**
 * Stand-in for the SDK's http business-data upload. No server is here: the callback gets
 * onFailed.
 */
public class BusinessDataApi {

    public static void send(BusinessDataBean data, HttpCallback callback) {
        callback.onFailed("no server");
    }
}
