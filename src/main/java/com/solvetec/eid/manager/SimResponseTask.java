/*
 * Fetches response data from the SIM on a worker thread, filling responseData or exception on the
 * SimBaseManager. Opening its condition variable at the end hands control back to whoever blocked
 * on it.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.utils.MyRunnable;
import com.solvetec.eid.utils.TMKeyLog;

import java.util.Date;

class SimResponseTask implements MyRunnable {
    final SimBaseManager sim;
    final String command;

    SimResponseTask(SimBaseManager sim, String command) {
        this.sim = sim;
        this.command = command;
    }

    @Override
    public void run() {
        try {
            // The caller's text is appended to a fixed header before it is passed to
            // getResponseData.
            String command = "00C00000" + this.command;
            sim.responseData = sim.getResponseData(command);
        } catch (Exception e) {
            sim.exception = e;
            e.printStackTrace();
        } finally {
            TMKeyLog.e("SolvetecEID_SIMBaseManager", "getResponseData_EID>>>==startTmie--->endTime==" + new Date().getTime());
            // In finally so a failed fetch still wakes the waiter, which then finds exception set
            // instead of responseData.
            sim.simConditionVariable.open();
        }
    }
}
