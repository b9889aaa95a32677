/*
 * Holds two public long bounds, both zero until set.
 */
package cn.telvotec.mobile.opensdk.defines;

/**
 * 数值范围，上下限均包含
 */
public class ValueRange {
    public long min;
    public long max;
}
