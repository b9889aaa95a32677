/*
 * Process-wide singleton that reads key/value settings from the app asset config.properties.
 * Callers must call load before getConfig. Until a load succeeds, getConfig returns an empty
 * string for every key; after one, absent keys give null from Properties.getProperty. Only the
 * Context passed to the first getInstance call is kept.
 */
package cn.telvotec.mobile.opensdk.config;

import android.content.Context;
import android.content.res.AssetManager;

import cn.telvotec.mobile.opensdk.core.common.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigLoader {
    private static volatile ConfigLoader instance = null;

    private Context context;
    private Properties properties;
    private boolean loaded = false;

    private ConfigLoader(Context context) {
        this.context = context;
        this.properties = new Properties();
        this.loaded = false;
    }

    public static ConfigLoader getInstance(Context context) {
        // Double-checked locking on a volatile field creates exactly one instance even under
        // concurrent first calls.
        if (instance == null) {
            synchronized (ConfigLoader.class) {
                if (instance == null) {
                    instance = new ConfigLoader(context);
                }
            }
        }
        return instance;
    }

    public ConfigLoader load() {
        try {
            AssetManager assetManager = context.getAssets();

            InputStream is = assetManager.open("config.properties");
            // Loading again adds to the properties already held and replaces values for keys that
            // repeat.
            properties.load(is);
            is.close();
            loaded = true;
        } catch (IOException e) {
            LogUtil.log("loadFile faild = " + e.toString());
            // A failed load hides every key, even ones loaded before, because getConfig checks
            // this flag first.
            loaded = false;
        }

        return this;
    }

    public String getConfig(String key) {
        if (loaded == false) {
            return "";
        }

        return properties.getProperty(key);
    }
}
