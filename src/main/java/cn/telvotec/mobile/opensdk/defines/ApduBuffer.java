/*
 * One public byte array that a callee fills for its caller, such as CardReader's data and status
 * outputs.
 */
package cn.telvotec.mobile.opensdk.defines;

/**
 * APDU数据收集器
 */
public class ApduBuffer {
    public byte[] data;
}
