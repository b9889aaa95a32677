package com.veltefen.idocr.sdk.listener;

/**
 * 宿主提供的读卡通道：SDK 通过它把 APDU 发给卡片
 */
public interface VelteFenReadCardCallBack {

    /**
     * @param apdu 命令 APDU
     * @return 卡片的应答 APDU（含状态字），无应答时返回 null
     */
    byte[] transmit(byte[] apdu);
}
