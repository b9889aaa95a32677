/*
 * Wraps the chip version string; isValid accepts exactly four hex digits, such as "1A2F", and
 * rejects null.
 */
package cn.telvotec.mobile.opensdk.defines;

/**
 * 芯片版本（2字节）
 */
public class ChipInfo {
    public final String value;

    public ChipInfo(String value) {
        this.value = value;
    }

    public boolean isValid() {
        return value != null && value.matches("[0-9A-Fa-f]{4}");
    }
}
