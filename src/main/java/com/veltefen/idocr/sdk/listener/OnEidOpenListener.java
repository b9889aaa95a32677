package com.veltefen.idocr.sdk.listener;

/**
 * eID 激活回调
 */
public interface OnEidOpenListener {
}
