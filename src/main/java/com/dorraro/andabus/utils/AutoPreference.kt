/*
 * A property delegate that stores one value under a fixed key in SharedPreferences, reading and
 * writing it on each access. The type argument picks the store: "sys" uses PreferenceUtils.system
 * and any other string uses PreferenceUtils.user. Reads and writes choose the typed getter or
 * putter from the runtime class of the default or of the new value.
 */
package com.dorraro.andabus.utils

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class AutoPreference<T>(val name: String, val default: T, val type:String="user"):
    ReadWriteProperty<Any?, T> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // The property argument is ignored, so the storage key is always the name given to the
        // constructor.
        return if(type=="sys") getSys(name, default) else get(name, default)
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        if(type=="sys")  setSys(name, value) else set(name, value)
    }

    /**
     * The branch is chosen by the class of default, not of T, so a default of 0 reads the stored
     * value as an Int.
     */
    private fun get(name: String, default: T): T = with(PreferenceUtils.user) {
        @Suppress("UNCHECKED_CAST")
        val res: Any = when (default) {
            is Int -> getInt(name, default)
            is Float -> getFloat(name, default)
            is Long -> getLong(name, default)
            is Boolean -> getBoolean(name, default)
            is String -> getString(name, default) ?: default
            else -> Unit
        }
        return res as T
    }

    /**
     * A null or unsupported value matches no branch, so nothing is written, but apply still
     * commits the empty edit.
     */
    private fun set(name: String, value: T) = with(PreferenceUtils.user.edit()) {
        when (value) {
            is Int -> putInt(name, value)
            is Float -> putFloat(name, value)
            is Long -> putLong(name, value)
            is Boolean -> putBoolean(name, value)
            is String -> putString(name, value)
        }
        // apply commits the edit asynchronously, so a getValue call right after setValue still
        // sees the new value in the in-memory preferences.
        apply()
    }

    private fun getSys(name: String, default: T): T = with(PreferenceUtils.system) {
        @Suppress("UNCHECKED_CAST")
        val res: Any = when (default) {
            is Int -> getInt(name, default)
            is Float -> getFloat(name, default)
            is Long -> getLong(name, default)
            is Boolean -> getBoolean(name, default)
            is String -> getString(name, default) ?: default
            else -> Unit
        }
        return res as T
    }
    private fun setSys(name: String, value: T) = with(PreferenceUtils.system.edit()) {
        when (value) {
            is Int -> putInt(name, value)
            is Float -> putFloat(name, value)
            is Long -> putLong(name, value)
            is Boolean -> putBoolean(name, value)
            is String -> putString(name, value)
        }
        apply()
    }
}
