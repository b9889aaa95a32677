/*
 * Sends a list of commands to the key manager one after another on a worker thread. Each result
 * overwrites commandResult, so only the last one survives. The first exception stops the loop, is
 * stored on the manager, and no later command is sent. The condition variable is opened once,
 * after the whole list.
 */
package com.solvetec.eid.manager;

import android.os.SystemClock;

import com.solvetec.eid.utils.TMKeyLog;

import java.util.ArrayList;
import java.util.Date;

class TmKeyListTask implements Runnable {
    final TmKeyManager tmKeyManager;
    /**
     * Raw list; each element is cast to String when sent, so a non-String element throws and ends
     * the run through the catch.
     */
    final ArrayList commands;

    TmKeyListTask(TmKeyManager tmKeyManager, ArrayList commands) {
        this.tmKeyManager = tmKeyManager;
        this.commands = commands;
    }

    @Override
    public void run() {
        sendCommandList();
    }

    public void sendCommandList() {
        try {
            // An empty list sends nothing but still resets the manager and opens the condition
            // variable.
            int listSize = commands.size();
            TMKeyLog.d("SolvetecEID_TmKeyManager", "sList.size:" + listSize);
            tmKeyManager.reset();
            for (int i = 0; i < listSize; i++) {
                // wait until the previous command has finished
                while (tmKeyManager.busy) {
                    SystemClock.sleep(200);
                }
                tmKeyManager.busy = true;
                String command = (String) commands.get(i);
                // With three commands, three sends happen and commandResult ends up holding the
                // third command's result.
                tmKeyManager.commandResult = tmKeyManager.sendCommand(command, true);
                tmKeyManager.busy = false;
            }
        } catch (Exception e) {
            tmKeyManager.exception = e;
            e.printStackTrace();
        } finally {
            TMKeyLog.e("SolvetecEID_TmKeyManager", "==startTmie--->endTime==" + new Date().getTime());
            tmKeyManager.conditionVariable.open();
        }
    }
}
