package com.veltefen.idocr.sdk.listener;

/**
 * eID 激活状态回调
 */
public interface OnGetEidStatusListener {
}
