/*
 * Stores simple values in one private SharedPreferences file and writes them synchronously with
 * commit. setParam and getParam choose the typed accessor from the runtime class name of the value
 * or the default, which covers String, Integer, Boolean, Float and Long. getAppid and setAppid
 * wrap them for the key appid, and the string helpers skip the type switch.
 */
package com.dorraro.andabus.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SpUtils {
    private static final String FILE_NAME = "veltefen_date";

    public static void setAppid(Context context, Object object) {
        setParam(context,"appid",object);
    }
    public static String getAppid(Context context){
        return (String) getParam(context,"appid","");
    }
    public static void setParam(Context context, String key, Object object) {
        // object must be non-null; a value of any other class, such as Double, matches no branch,
        // so nothing is written, though commit still runs.
        String type = object.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();

        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }

        // commit writes to disk on the calling thread and returns only when the write is done.
        editor.commit();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        // The default's class picks the accessor, so it must be non-null and match how the key was
        // stored: getParam(ctx, "count", 0) reads with getInt and returns 0 when the key is
        // missing, while a key stored as another type makes the typed getter throw
        // ClassCastException.
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        if ("String".equals(type)) {
            return sp.getString(key, (String) defaultObject);
        } else if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) defaultObject);
        }

        // Reached only for a default of an unsupported type.
        return null;
    }

    public static void setStringParam(Context context, String key, String object) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(key,object);
        editor.commit();
    }
    public static String getStringParam(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Returns an empty string when the key is missing.
        return sp.getString(key, "");
    }

    /**
     * 
     * 清除保存的全部数据
     * 
     * */
    public static void clear(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}

	/**
	 * 
	 * 清除保存的数据
	 * 
	 * */
	public static void clearAll(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
        Editor editor = sp.edit();
		// Removes only this single literal key; every other entry in the file stays.
		editor.remove("定义的键名");
        editor.commit();
	}
}
