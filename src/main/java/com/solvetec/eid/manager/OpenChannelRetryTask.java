package com.solvetec.eid.manager;

import com.solvetec.eid.utils.MyRunnable;

/**
 * Second attempt after the first open found no card: probes the card once more and always wakes
 * the waiting openChannel.
 */
class OpenChannelRetryTask implements MyRunnable {
    final VCardApi_FFT api;

    OpenChannelRetryTask(VCardApi_FFT api) {
        this.api = api;
    }

    @Override
    public void run() {
        try {
            api.hasCard = api.mTmKeyManager.checkCard();
        } finally {
            api.mConditionVariable.open();
        }
    }
}
