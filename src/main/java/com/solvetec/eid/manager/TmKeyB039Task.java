/*
 * Worker that resets the key manager and sends one fixed command, storing the result or exception
 * on the manager and then opening its condition variable. run only delegates, so sendB039Command
 * can also run on the caller's own thread.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.utils.TMKeyLog;

import java.util.Date;

class TmKeyB039Task implements Runnable {
    final TmKeyManager tmKeyManager;

    TmKeyB039Task(TmKeyManager tmKeyManager) {
        this.tmKeyManager = tmKeyManager;
    }

    @Override
    public void run() {
        sendB039Command();
    }

    public void sendB039Command() {
        try {
            tmKeyManager.reset();
            tmKeyManager.commandResult = tmKeyManager.sendCommand("B03900000C", true);
        } catch (Exception e) {
            tmKeyManager.exception = e;
            e.printStackTrace();
        } finally {
            TMKeyLog.e("SolvetecEID_TmKeyManager", "==startTmie--->endTime==" + new Date().getTime());
            // In finally so a thread blocked on the manager's condition variable is released even
            // when reset or sendCommand throws.
            tmKeyManager.conditionVariable.open();
        }
    }
}
