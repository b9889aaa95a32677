/*
 * Checks VCardApi_FFT on a device with no eID SIM: openChannel returns null straight away every
 * time, and the UICC, finger-support and finger calls all report that no channel exists. tearDown
 * closes and releases the shared instance, so each test starts from a fresh channel state.
 */
package com.solvetec.eid.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.solvetec.eid.constant.UICCState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class VCardApiFFTTest {

    @After
    public void tearDown() {
        VCardApi_FFT api = VCardApi_FFT.getInstance(RuntimeEnvironment.getApplication());
        api.closeChannel();
        api.releaseChannel();
    }

    @Test
    public void noEidSimOpenChannelReturnsNullOnceAnsweredAndFingerCallsReportNoChannel() throws Exception {
        VCardApi_FFT api = VCardApi_FFT.getInstance(RuntimeEnvironment.getApplication());

        // Each "no card" answer comes at once; a lost signal would hold a call past its wait
        // (for good here, as the test clock does not run).
        AtomicInteger noCard = new AtomicInteger();
        // Runs 50 opens off the test thread so a hung call cannot block the test; join waits at
        // most 10 s, after which a shortfall in noCard fails the assertion.
        Thread opener = new Thread(() -> {
            for (int i = 0; i < 50; i++) {
                if (api.openChannel("key") == null) {
                    noCard.incrementAndGet();
                }
            }
        });
        // As a daemon, a thread left hanging does not keep the JVM from exiting.
        opener.setDaemon(true);
        opener.start();
        opener.join(10000);
        assertEquals(50, noCard.get());

        assertEquals("未检测到eID SIM卡", api.getErrorInfo());
        assertEquals(UICCState.UICC_NOT_SUPPORT, api.checkUICCState());
        assertFalse(api.checkFingerSupport());
        // Each finger call answers with code "0001" instead of reaching a card.
        assertEquals("0001", api.getFingerRandom().getCode());
        assertEquals("0001", api.setFingerPubKey(1, new byte[]{1}, new byte[]{2}).getCode());
        assertEquals("0001", api.verifyFinger(0, new byte[]{3}).getCode());
    }
}
