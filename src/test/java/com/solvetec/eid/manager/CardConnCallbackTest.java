/*
 * Tests how CardConnCallback reports channel-open results to TmKeyManager in ADN and OMA modes.
 * setUp takes the shared VCardApi_FFT and TmKeyManager instances and gives the manager a fresh
 * TmKeyCallback over an OpenChannelTask. Both objects are singletons, so tearDown resets
 * SimBaseManager.isOma and releases them to keep state from carrying into the next test.
 */
package com.solvetec.eid.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solvetec.eid.constant.ChannelType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CardConnCallbackTest {
    private VCardApi_FFT api;
    private TmKeyManager manager;
    private CardConnCallback cardConnCallback;

    @Before
    public void setUp() {
        api = VCardApi_FFT.getInstance(RuntimeEnvironment.getApplication());
        manager = TmKeyManager.getInstance();
        manager.callback = new TmKeyCallback(new OpenChannelTask(api, "key"));
        cardConnCallback = new CardConnCallback(manager);
    }

    @After
    public void tearDown() {
        SimBaseManager.isOma = false;
        manager.release();
        api.releaseChannel();
    }

    @Test
    public void omaSuccessRegistersHelperAndReportsIt_adnFailureFindsNoCard() {
        // A failed ADN result leaves the manager without a card.
        cardConnCallback.onResult(false, "ADN failed");
        assertFalse(manager.hasCard);

        SimBaseManager.isOma = true;
        // With isOma set, an OMA success stores sesSystemHelper under CHANNEL_OMA, moves
        // cardConnState to 2 and marks the api as having a card.
        cardConnCallback.onResultWithFlag(true, false, "OMA opened");
        assertSame(manager.sesSystemHelper, manager.channelMap.get(ChannelType.CHANNEL_OMA));
        assertEquals(2, manager.cardConnState);
        assertTrue(api.hasCard);
    }

    @Test
    public void lateSuccessOfTheLosingModeChangesNothing() {
        // With cardConnState already 3, a late OMA success adds no helper or channel and leaves
        // hasCard false.
        manager.cardConnState = 3;
        cardConnCallback.onResultWithFlag(true, false, "OMA opened late");
        assertNull(manager.sesDefaultHelper);
        assertNull(manager.sesSystemHelper);
        assertTrue(manager.channelMap.isEmpty());
        assertFalse(api.hasCard);

        // State 2 likewise blocks a late ADN success.
        manager.cardConnState = 2;
        cardConnCallback.onResult(true, "ADN opened late");
        assertFalse(manager.hasCard);
    }
}
