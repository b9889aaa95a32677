/*
 * Static conversions between hex strings, byte arrays, boxed byte lists and big-endian ints, each
 * a single loop with no shared state.
 */
package cn.telvotec.mobile.opensdk.core.common;

import java.util.ArrayList;

public class ApduUtils {

    public static byte[] hexToBytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; ++i) {
            // Two characters make one byte; an odd-length string's last character is not read, and
            // a non-hex pair throws NumberFormatException.
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking to 0 to 255 makes byte -1 print as FF.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static ArrayList<Byte> toByteList(byte[] bytes) {
        ArrayList<Byte> list = new ArrayList<Byte>();
        for (byte b : bytes) {
            list.add(b);
        }
        return list;
    }

    /**
     * 大端字节转整数，如状态字 {0x90, 0x00} 得 0x9000
     */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            // Beyond four bytes, the earliest bytes shift out of the int.
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /**
     * 整数转大端字节列表，取低 len 字节
     */
    public static ArrayList<Byte> intToByteList(int value, int len) {
        ArrayList<Byte> list = new ArrayList<Byte>();
        for (int i = len - 1; i >= 0; --i) {
            // Value 0x1234 with len 1 gives [0x34]; len 0 gives an empty list.
            list.add((byte) (value >> (8 * i)));
        }
        return list;
    }
}
