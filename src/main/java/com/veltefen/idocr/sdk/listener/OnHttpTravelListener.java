/*
 * Receives a travel-document result read over HTTP, or a failure code passed as a string.
 */
package com.veltefen.idocr.sdk.listener;

import com.veltefen.idocr.sdk.bean.TravelIdentityBean;

/**
 * http 方式读取旅行证件的结果回调
 */
public interface OnHttpTravelListener {

    void onReadTravelSuccess(TravelIdentityBean identityBean);

    void onTravelFailed(String code);
}
