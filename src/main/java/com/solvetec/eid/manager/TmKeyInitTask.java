/*
 * Sends the key manager's own initCommand on a worker thread and stores the reply in responseData,
 * not commandResult, or stores the exception. The condition variable is opened at the end for the
 * waiting thread.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.utils.MyRunnable;
import com.solvetec.eid.utils.TMKeyLog;

import java.util.Date;

class TmKeyInitTask implements MyRunnable {
    final TmKeyManager tmKeyManager;

    TmKeyInitTask(TmKeyManager tmKeyManager) {
        this.tmKeyManager = tmKeyManager;
    }

    @Override
    public void run() {
        try {
            tmKeyManager.responseData = tmKeyManager.getResponseData(tmKeyManager.initCommand);
        } catch (Exception e) {
            tmKeyManager.exception = e;
            e.printStackTrace();
        } finally {
            TMKeyLog.e("SolvetecEID_TmKeyManager", "==startTmie--->endTime==" + new Date().getTime());
            // Opened in every outcome, so the waiter must check exception before trusting
            // responseData.
            tmKeyManager.conditionVariable.open();
        }
    }
}
