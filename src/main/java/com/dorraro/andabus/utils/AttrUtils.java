/*
 * Looks up theme attributes in the context's theme and turns each one into the resource id it
 * references.
 */
package com.dorraro.andabus.utils;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.annotation.AttrRes;

public class AttrUtils {

    public static int getResourceId(Context context, @AttrRes int attrResId) {
        return getResourceIds(context, attrResId)[0];
    }

    public static int[] getResourceIds(Context context, @AttrRes int... attrResIds) {
        TypedArray typedArray = context.obtainStyledAttributes(attrResIds);
        int[] resIds = new int[attrResIds.length];
        for (int index = 0; index < attrResIds.length; index++) {
            // Yields 0 when the attribute is absent from the theme or is not a resource reference;
            // the results keep the order of attrResIds.
            resIds[index] = typedArray.getResourceId(index, 0);
        }
        typedArray.recycle();
        return resIds;
    }
}
