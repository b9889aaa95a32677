/*
 * Holds the first reply of a travel-document exchange: the result, its detail and a token, exposed
 * through getters.
 */
package com.veltefen.idocr.sdk.bean;

/**
 * 旅行证件首包应答
 */
public class TravelFirstRequest {

    public String result;
    public String result_detail;
    public String token;

    public String getResult() {
        return result;
    }

    public String getResult_detail() {
        return result_detail;
    }

    public String getToken() {
        return token;
    }
}
