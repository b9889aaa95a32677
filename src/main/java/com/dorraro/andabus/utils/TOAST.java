/*
 * Shows styled toasts through ToastUtils, short or long, with white text at size 36 on the
 * bg_toast background, plus a centered tip built from the view_tip layout. The resource-id
 * overloads resolve the string and pass it to the text versions.
 */
package com.dorraro.andabus.utils;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.dorraro.andabus.R;

public class TOAST {

    public static void showShort(final int resId) {
        showShort(StringUtils.getString(resId));
    }

    public static void showShort(CharSequence text) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Any text containing UnknownHostException, such as a raw exception message, is replaced
        // by a fixed offline notice before it is shown.
        if (text.toString().contains("UnknownHostException")) {
            text = "设备断网";
        }
        ToastUtils.make()
                .setDurationIsLong(false)
                .setTextColor(Color.WHITE)
                .setTextSize(36)
                .setBgResource(R.drawable.bg_toast)
                .show(text);
    }

    public static void showLong(final int resId) {
        showLong(StringUtils.getString(resId));
    }

    public static void showLong(CharSequence text) {
        // Unlike showShort, this does no UnknownHostException substitution.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ToastUtils.make()
                .setDurationIsLong(true)
                .setTextColor(Color.WHITE)
                .setTextSize(36)
                .setBgResource(R.drawable.bg_toast)
                .show(text);

    }

    public static void cancel() {
        ToastUtils.cancel();
    }

    private static View getCustomView(String tip) {
        // Inflated fresh on every call, so each tip gets its own view.
        View tipView = ViewUtils.layoutId2View(R.layout.view_tip);
        TextView textView = tipView.findViewById(R.id.tv_tip);
        textView.setText(tip);
        return tipView;
    }

    public static void tip(String tip) {
        ToastUtils.make()
                .setDurationIsLong(false)
                .setGravity(Gravity.CENTER, 0, 0)
                .show(getCustomView(tip));

    }
}
