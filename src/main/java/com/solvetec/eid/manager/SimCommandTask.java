/*
 * Sends one SIM command on a worker thread, storing the result or the thrown exception in the
 * SimBaseManager's fields. It then opens the manager's condition variable so the thread waiting on
 * it wakes.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.utils.MyRunnable;
import com.solvetec.eid.utils.TMKeyLog;

import java.util.Date;

class SimCommandTask implements MyRunnable {
    final SimBaseManager sim;
    final String command;

    SimCommandTask(SimBaseManager sim, String command) {
        this.sim = sim;
        this.command = command;
    }

    @Override
    public void run() {
        try {
            boolean simType;
            // Sim types 3, 4 and 5 send with the flag false; every other value sends with true.
            if (sim.simType == 3 || sim.simType == 4 || sim.simType == 5) {
                simType = false;
            } else {
                simType = true;
            }
            // A fixed header is put in front of the caller's hex text; this local shadows the
            // task's field of the same name.
            String command = "B1C00000" + this.command;
            sim.commandResult = sim.sendCommand(command, simType);
        } catch (Exception e) {
            sim.exception = e;
            e.printStackTrace();
        } finally {
            TMKeyLog.e("SolvetecEID_SIMBaseManager", "==startTmie--->endTime==" + new Date().getTime());
            // Done in finally so the waiting thread is released on success and on failure alike.
            sim.simConditionVariable.open();
        }
    }
}
