/*
 * Keeps the card-reading SDK settings and one shared SDK handle in static fields. initEid must run
 * before eid is used, because it builds eid from appid, ip, port and envCode.
 */
package com.dorraro.andabus;

import android.content.Context;
import android.text.TextUtils;

import com.veltefen.idocr.sdk.VelteFenSE;
import com.veltefen.idocr.sdk.VelteFenSEFactory;
import com.veltefen.idocr.sdk.bean.VeltefenInitParams;
import com.dorraro.andabus.utils.SpUtils;

public class ReadCardManager {

    public static VelteFenSE eid;
    public static String appid = "YOUR_APP_ID";
    public static String tag_need_add_picture="tag_need_add_picture";
    public static String ip="203.0.113.10";
    public static int port=9989;
    public static int envCode=52302;


    public static void initEid(Context context){
        // appid is read from stored preferences only when it is empty, so a non-empty preset value
        // is kept as it is.
        if (TextUtils.isEmpty(appid)){
            appid = SpUtils.getAppid(context);
        }
        eid = VelteFenSEFactory.getVelteFenSE(new VeltefenInitParams(context,appid,ip,port,envCode));
        eid.setGetDataFromSdk(true);
    }
}
