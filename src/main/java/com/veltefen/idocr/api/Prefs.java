/*
 * Writes string values into the app-private SharedPreferences file named by FILE_NAME; TOKEN is
 * one key stored there.
 */
package com.veltefen.idocr.api;

import android.content.Context;

/**
 * SDK values kept in its own SharedPreferences file.
 */
public class Prefs {

    private static final String FILE_NAME = "veltefen_sdk";
    public static final String TOKEN = "token";

    public static void put(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes them to disk in the background.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
