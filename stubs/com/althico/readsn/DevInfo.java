package com.althico.readsn;

/**
 * Stand-in for a terminal vendor's signed-SN reader. No such device is here: the info it gives
 * has no SN and no signature.
 */
public class DevInfo {

    public DevSnInfo getDevSnInfo(String seed, Object context) {
        return new DevSnInfo();
    }

    public static class DevSnInfo {
        public byte[] sign;
        public String sn;
    }
}
