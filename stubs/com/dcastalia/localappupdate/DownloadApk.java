package com.dcastalia.localappupdate;

import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Replacement for the localappupdate library (not served by the registry): downloads the APK
 * into the app's cache and hands it to the package installer.
 */
public class DownloadApk {

    private final Context context;

    public DownloadApk(Context context) {
        this.context = context;
    }

    public void startDownloadingApk(String url, String fileName) {
        File apk = new File(context.getCacheDir(), fileName + ".apk");
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            ThreadUtils.runOnUiThread(() -> AppUtils.installApp(apk));
        }).start();
    }
}
