package com.veltefen.idocr.api;

import android.content.Context;

import com.veltefen.idocr.sdk.listener.OnEidOpenListener;
import com.veltefen.idocr.sdk.listener.OnGetEidStatusListener;

/**
 * Stand-in for the SDK's eID unlock/activation screens, which talk to the eID service on the
 * phone. There is no such service here, and the listeners carry no member to report through, so
 * the calls end without an answer.
 */
public class EidOpenManager {

    private static EidOpenManager instance;

    public static synchronized EidOpenManager getInstance() {
        if (instance == null) {
            instance = new EidOpenManager();
        }
        return instance;
    }

    public void checkOpen(Context context, boolean bChangePsd, OnGetEidStatusListener statusListener) {
        Log2.print("EidOpenManager.checkOpen: no eID service", Log2.DEBUG);
    }

    public void open(OnEidOpenListener onEidOpenListener) {
        Log2.print("EidOpenManager.open: no eID service", Log2.DEBUG);
    }
}
