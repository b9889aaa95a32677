/*
 * Exercises VelteFenSdkImpl where no card or SDK server answers. Failures are checked through the
 * order of events a Recorder receives and through lines in the SDK's eID log. setUp clears the
 * static VelteFenBase.resultListener and builds a new SDK per test, with its log feeding into a
 * shared list. Tags come from Tag.createMockTag, carrying only the technologies a test needs.
 */
package com.veltefen.idocr.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.nfc.Tag;
import android.os.Bundle;

import com.dorraro.andabus.ReadCardManager;
import com.ums.AppHelper;
import com.veltefen.idocr.sdk.VelteFenSEFactory;
import com.veltefen.idocr.sdk.bean.HealthyInfoResult;
import com.veltefen.idocr.sdk.bean.VeltefenInitParams;
import com.veltefen.idocr.sdk.bean.VeltefenResult;
import com.veltefen.idocr.sdk.listener.OnGetResultListener;
import com.veltefen.idocr.sdk.listener.OnHealthyInfoListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VelteFenSdkTest {

    /** Records what the SDK reports: "start", or the failure code. */
    static class Recorder extends OnGetResultListener {
        /**
         * Events in the order they arrived; the latch lets a test wait for a failure that is
         * reported on another thread.
         */
        final List<String> events = new ArrayList<>();
        final CountDownLatch failed = new CountDownLatch(1);

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onSuccess(VeltefenResult result) {
            events.add("success");
        }

        @Override
        public void onFailed(int errorCode, String errorMsg, String headUrl) {
            events.add(String.valueOf(errorCode));
            failed.countDown();
        }
    }

    private VelteFenSdkImpl sdk;
    /**
     * Synchronized because the SDK may write log lines from its own threads.
     */
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() {
        VelteFenBase.resultListener = null;
        sdk = (VelteFenSdkImpl) VelteFenSEFactory.getVelteFenSE(new VeltefenInitParams(
                RuntimeEnvironment.getApplication(), "test-app", "127.0.0.1", 9989, 52302));
        sdk.getEidLog(log::add);
    }

    private static Tag tag(int... techs) {
        // One empty extras Bundle per technology, with a fixed 4-byte id.
        Bundle[] extras = new Bundle[techs.length];
        for (int i = 0; i < techs.length; i++) {
            extras[i] = new Bundle();
        }
        return Tag.createMockTag(new byte[]{1, 2, 3, 4}, techs, extras, 0);
    }

    /**
     * These match the platform's TagTechnology ids for NFC-B and ISO-DEP.
     */
    private static final int NFC_B = 2;
    private static final int ISO_DEP = 3;

    private boolean logged(String text) {
        for (String line : log) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void initEidGivesSharedSdkAndTakesDataFromSdk() {
        AppConfig.getDataFromSdk = false;
        ReadCardManager.initEid(RuntimeEnvironment.getApplication());
        assertSame(VelteFenSdkImpl.getSharedInstance(), ReadCardManager.eid);
        // initEid switches getDataFromSdk on, initializes AppConfig and takes its server host from
        // ReadCardManager.ip.
        assertTrue(AppConfig.getDataFromSdk);
        assertTrue(AppConfig.isInitialized());
        assertEquals(ReadCardManager.ip, AppConfig.serverHost);
    }

    @Test
    public void readIdCardDispatchesByTagTechnology() {
        Recorder nfcB = new Recorder();
        // An NFC-B tag goes through IdCardReaderDriver and fails with -53001.
        sdk.readIDCard(tag(NFC_B), nfcB);
        assertTrue(logged("IdCardReaderDriver.readTag"));
        assertEquals(List.of("-53001"), nfcB.events);

        log.clear();
        sdk.readIDCard(tag(ISO_DEP), null);
        // No listener: the error goes to the stored one and nothing is read.
        assertEquals(List.of("-53001", "-13008"), nfcB.events);
        assertFalse(logged("readTag"));

        Recorder isoDep = new Recorder();
        // An ISO-DEP tag goes through CardReaderDispatcher instead, with the same -53001 failure.
        sdk.readIDCard(tag(ISO_DEP), isoDep);
        assertTrue(logged("CardReaderDispatcher.readTag"));
        assertEquals(List.of("-53001"), isoDep.events);
    }

    @Test
    public void travelReadRejectsBadInputThenTalksBacOverCallback() throws Exception {
        List<byte[]> apdus = new ArrayList<>();
        Recorder missing = new Recorder();
        // An empty date of birth is refused with -13008 before any start is reported.
        sdk.readTravel(tag(ISO_DEP), "C12345678", "", "301231", false, missing);
        Recorder badDate = new Recorder();
        // February 30 is not a date, so this read is refused with -13009 and no APDU is sent.
        sdk.readTravel(apdu -> { apdus.add(apdu); return new byte[]{0x6A, (byte) 0x82}; },
                "C12345678", "900230", "301231", false, badDate);
        assertEquals(List.of("-13008"), missing.events);
        assertEquals(List.of("-13009"), badDate.events);
        assertTrue(apdus.isEmpty());

        Recorder good = new Recorder();
        // A lower-case document number is accepted, and this read runs asynchronously, hence the
        // wait on the latch.
        sdk.readTravel(apdu -> { apdus.add(apdu); return new byte[]{0x6A, (byte) 0x82}; },
                "c12345678", "900101", "301231", false, good);
        assertTrue(good.failed.await(10, TimeUnit.SECONDS));
        // The card answers "file not found" to the passport applet's SELECT, so BAC fails.
        assertEquals("00A4040C07A0000002471001", HexCodec.toHex(apdus.get(0)));
        assertEquals(List.of("start", "-53001"), good.events);
    }

    @Test
    public void travelReadOfNonIsoDepTagIsRejected() {
        Recorder listener = new Recorder();
        // The travel read reports start, then rejects a tag without ISO-DEP with -93002.
        sdk.readTravel(tag(NFC_B), "C12345678", "900101", "301231", false, listener);
        assertEquals(List.of("start", "-93002"), listener.events);

        // Given a tag and a callback, the tag is read.
        Recorder both = new Recorder();
        List<byte[]> apdus = new ArrayList<>();
        sdk.readTravel(tag(NFC_B), "C12345678", "900101", "301231", false,
                apdu -> { apdus.add(apdu); return new byte[]{0x6A, (byte) 0x82}; }, both);
        assertEquals(List.of("start", "-93002"), both.events);
        // The tag decides the outcome here, so no APDU reaches the callback.
        assertTrue(apdus.isEmpty());
    }

    @Test
    public void healthQueriesReportAFailedStart() {
        List<String> events = new ArrayList<>();
        OnHealthyInfoListener listener = new OnHealthyInfoListener() {
            @Override public void onFailed(int errorCode, String errorMsg) { events.add(errorCode + " " + errorMsg); }
            @Override public void onSuccess(HealthyInfoResult result) { events.add("success"); }
            @Override public void onStart() { events.add("start"); }
        };
        // No SDK server is here, so the start fails with -1.
        sdk.readAgedQrCodeGetHealthy("code", listener);
        sdk.scanCodeGKMProvinceHealth("code", listener);
        sdk.scanCodeProvinceHealth("code", listener);
        // Each query reports only its failure, with no start event before it.
        assertEquals(List.of("-1 操作失败", "-1 操作失败", "-1 操作失败"), events);
    }

    @Test
    public void settingsKeepOrRejectValues() {
        Recorder listener = new Recorder();
        sdk.setResultListener(listener);

        // A 17-character SN is kept and turns custom SN on; the 18-character one that follows
        // clears it.
        sdk.setCustomSnValue("SN0123456789ABCDE");
        assertEquals("SN0123456789ABCDE", AppConfig.customSn);
        assertTrue(AppConfig.customSnEnabled);
        sdk.setCustomSnValue("SN0123456789ABCDEF");
        assertNull(AppConfig.customSn);

        // 250 is accepted; 19 is refused and readLength falls back to 128.
        sdk.setReadLength(250);
        assertEquals(250, AppConfig.readLength);
        sdk.setReadLength(19);
        assertEquals(128, AppConfig.readLength);
        // The two refused values are the only ones reported, in call order.
        assertEquals(List.of("-13004", "-13009"), listener.events);

        AppConfig.customSn = "kept";
        // Type -1 returns true and clears the custom SN; type 7 returns false yet is still stored.
        assertTrue(sdk.setDeviceType(-1));
        assertNull(AppConfig.customSn);
        assertFalse(sdk.setDeviceType(7));
        assertEquals(7, AppConfig.deviceType);

        // The terminal's SN keeps its last 17 characters.
        AppHelper.baseSysInfo = "{\"SN\":\"UP0123456789ABCDEFGH\"}";
        // The SN is read from the JSON in AppHelper.baseSysInfo: the 20-character value keeps
        // 123456789ABCDEFGH.
        sdk.setUnionpaySn(RuntimeEnvironment.getApplication());
        // Reset at once, so later tests do not see this SN.
        AppHelper.baseSysInfo = null;
        assertEquals("123456789ABCDEFGH", AppConfig.customSn);
        // Setting the SN from the terminal reports nothing new.
        assertEquals(List.of("-13004", "-13009"), listener.events);
    }
}
