/*
 * Builds a blocking loading dialog from the dialog_loading layout, themed by the
 * dialog_theme_alpha attribute; callers show and dismiss it themselves.
 */
package com.dorraro.andabus.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.dorraro.andabus.R;

public class DialogUtils {

    public static Dialog loading(Context context, String message) {
        Dialog dialog = new Dialog(context, AttrUtils.getResourceId(context, R.attr.dialog_theme_alpha));
        dialog.setContentView(R.layout.dialog_loading);
        // Neither back-press nor an outside touch dismisses it, so the caller has to call dismiss.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // A null or empty message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(message)) {
            TextView tvMessage = dialog.findViewById(R.id.text);
            if (tvMessage != null) {
                tvMessage.setText(message);
            }
        }
        return dialog;
    }

    public static Dialog loading(Context context) {
        return loading(context, null);
    }


}
