package com.veltefen.idocr.api;

/**
 * Answer of an SDK http request.
 */
public interface HttpCallback {

    void onSuccess(String code, String data);

    void onFailed(String msg);
}
