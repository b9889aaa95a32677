/*
 * Reads and writes Android system properties by looking up the SystemProperties class and its
 * methods through reflection at each call. get and getBoolean return the caller's default when the
 * lookup or invoke fails. set only prints any failure and returns nothing.
 */
package com.dravora;

import android.annotation.SuppressLint;

import java.lang.reflect.Method;

public class PropertyUtil {

    private PropertyUtil() {
    }

    public static String get(String key, String defaultValue) {
        String value = defaultValue;
        try {
            @SuppressLint("PrivateApi") Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // c is passed as the receiver, but for a static method invoke ignores the receiver, so
            // only key and defaultValue matter.
            value = (String) (get.invoke(c, key, defaultValue));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void set(String key, String value) {
        try {
            @SuppressLint("PrivateApi") Class<?> c = Class.forName("android.os.SystemProperties");
            Method set = c.getMethod("set", String.class, String.class);
            // Any exception, for example one the platform raises while writing the property, is
            // printed and swallowed, so the caller cannot tell whether the write took effect.
            set.invoke(c, key,value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        // Falls back to defaultValue when reflection fails, like get.
        boolean value = defaultValue;
        try {
            @SuppressLint("PrivateApi") Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("getBoolean", String.class, boolean.class);
            // The boxed Boolean returned by invoke is unboxed into the primitive result.
            value = (Boolean) (get.invoke(c, key, defaultValue));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

}
