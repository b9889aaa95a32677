package com.veltefen.idocr.sdk.bean;

/**
 * 设备信息 JSON 中的 sn 字段
 */
public class Codebeautify {

    public String sn;

    public String getSn() {
        return sn;
    }
}
