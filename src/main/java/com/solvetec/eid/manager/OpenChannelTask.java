/*
 * Background job that asks the key manager to open a channel with the caller's key, passing the
 * api's context, its shared channel list and a TmKeyCallback wrapping this task.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.utils.MyRunnable;

class OpenChannelTask implements MyRunnable {

    final VCardApi_FFT api;
    final String command;

    OpenChannelTask(VCardApi_FFT api, String command) {

        this.api = api;
        this.command = command;
    }

    @Override
    public void run() {
        api.mTmKeyManager.openChannel(api.mContext, command, api.channelTypeList, new TmKeyCallback(this));
    }
}
