/*
 * Wraps an issuer status string fixed at construction, with no format check.
 */
package cn.telvotec.mobile.opensdk.defines;

/**
 * 发行状态（1字节）
 */
public class IssuerInfo {
    public final String value;

    public IssuerInfo(String value) {
        this.value = value;
    }
}
