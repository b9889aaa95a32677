/*
 * Stores and reads Int, Float, Long, Boolean and String values in two private SharedPreferences
 * files, "user" and "system", which are opened lazily through the application from Utils.getApp().
 * The get/put pair works on the user file and getSys/putSys on the system file. Each picks the
 * typed accessor from the runtime type of its default or value, and any other type throws.
 * AutoPreference wraps these calls as a property delegate, so a delegated property reads and
 * writes one key.
 */
package com.dorraro.andabus.utils

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

object PreferenceUtils {
    /**
     * A type of "sys" routes to the system file; any other string, including the default "user",
     * routes to the user file. Example: var x by AutoPreference("k", 0) reads user.getInt("k", 0).
     */
    class AutoPreference<T>(val name: String, val default: T, val type: String = "user"): ReadWriteProperty<Any?, T> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): T {
            return if (type == "sys") getSys(name, default) else get(name, default)
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            if (type == "sys") putSys(name, value) else put(name, value)
        }
    }

    /**
     * Opened on first access, so the application must already be available from Utils.getApp() by
     * then.
     */
    val user: SharedPreferences by lazy {
        Utils.getApp().getSharedPreferences("user", Context.MODE_PRIVATE)
    }

    val system: SharedPreferences by lazy {
        Utils.getApp().getSharedPreferences("system", Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun<T> get(name: String, default: T): T {
        // The branch follows the default's type, not the stored value's, so the default must have
        // the same type the key was saved with.
        return when(default) {
            is Int -> user.getInt(name, default)
            is Float -> user.getFloat(name, default)
            is Long -> user.getLong(name, default)
            is Boolean -> user.getBoolean(name, default)
            is String -> user.getString(name, default) ?: ""
            else -> throw Exception("This type can be get from Preferences")
        } as T
    }

    @JvmStatic
    fun<T> put(name: String, value: T) {
        val editor = user.edit()
        when(value) {
            is Int -> editor.putInt(name, value)
            is Float -> editor.putFloat(name, value)
            is Long -> editor.putLong(name, value)
            is Boolean -> editor.putBoolean(name, value)
            is String -> editor.putString(name, value)
            else -> throw Exception("This type can be saved into Preferences")
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply()
    }

    @JvmStatic
    fun<T> getSys(name: String, default: T): T {
        return when(default) {
            is Int -> system.getInt(name, default)
            is Float -> system.getFloat(name, default)
            is Long -> system.getLong(name, default)
            is Boolean -> system.getBoolean(name, default)
            is String -> system.getString(name, default) ?: ""
            else -> throw Exception("This type can be get from Preferences")
        } as T
    }

    @JvmStatic
    fun<T> putSys(name: String, value: T) {
        val editor = system.edit()
        when(value) {
            is Int -> editor.putInt(name, value)
            is Float -> editor.putFloat(name, value)
            is Long -> editor.putLong(name, value)
            is Boolean -> editor.putBoolean(name, value)
            is String -> editor.putString(name, value)
            else -> throw Exception("This type can be saved into Preferences")
        }
        editor.apply()
    }

    fun cleanUserCache() {
        // Clears only the user file; values in the system file are kept.
        user.edit().clear().apply()
    }
}
