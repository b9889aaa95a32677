package com.solvetec.eid.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solvetec.eid.constant.UICCState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class VCardApiFFTTest {

    @After
    public void tearDown() {
        VCardApi_FFT api = VCardApi_FFT.getInstance(RuntimeEnvironment.getApplication());
        api.closeChannel();
        api.releaseChannel();
    }

    @Test(timeout = 6000)
    public void noEidSimOpenChannelReturnsNullOnceAnsweredAndFingerCallsReportNoChannel() {
        VCardApi_FFT api = VCardApi_FFT.getInstance(RuntimeEnvironment.getApplication());

        long start = System.currentTimeMillis();
        assertNull(api.openChannel("key"));
        assertTrue(System.currentTimeMillis() - start < 3000);

        assertEquals("未检测到eID SIM卡", api.getErrorInfo());
        assertEquals(UICCState.UICC_NOT_SUPPORT, api.checkUICCState());
        assertFalse(api.checkFingerSupport());
        assertEquals("0001", api.getFingerRandom().getCode());
        assertEquals("0001", api.setFingerPubKey(1, new byte[]{1}, new byte[]{2}).getCode());
        assertEquals("0001", api.verifyFinger(0, new byte[]{3}).getCode());
    }
}
