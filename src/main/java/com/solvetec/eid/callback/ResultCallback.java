/*
 * Two callbacks deliver a success flag and result text; one adds a liveness flag.
 */
package com.solvetec.eid.callback;

public interface ResultCallback {
    public void onResult(boolean success, String result);

    public void onResultWithFlag(boolean success, boolean isLiveness, String result);
}
