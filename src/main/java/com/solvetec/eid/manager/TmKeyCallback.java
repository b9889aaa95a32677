package com.solvetec.eid.manager;

import com.solvetec.eid.utils.TMKeyLog;

/**
 * Hands the manager's channel result back to the openChannel call waiting on the task's api.
 */
class TmKeyCallback {
    private static final String TAG = "SolvetecEID_TmKeyCallback";

    final OpenChannelTask task;

    TmKeyCallback(OpenChannelTask task) {
        this.task = task;
    }

    public void onChannelResult(boolean isSuccess, int state, String msg) {
        TMKeyLog.d(TAG, "onChannelResult>>>isSuccess:" + isSuccess + ">>>state:" + state + ">>>msg:" + msg);
        task.api.hasCard = isSuccess;
        task.api.mConditionVariable.open();
    }
}
