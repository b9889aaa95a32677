/*
 * A mutable holder for one string result, kept in a public field.
 */
package cn.telvotec.mobile.opensdk.api;

/**
 * 输出值
 */
public class ResultHolder {
    public String value;
}
