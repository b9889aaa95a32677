/*
 * Exercises CardApiBase's own APDU logic, namely applet selection with FCP parsing, chunked
 * hashing and status-word error codes, against a scripted card. Card records every command as hex
 * and answers from a queue, so each test queues one answer per command it expects and then
 * compares the recorded list. Api stubs every abstract method to return 0, so only inherited
 * behaviour is under test.
 */
package cn.telvotec.mobile.opensdk.apdu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.telvotec.mobile.opensdk.core.common.ApduUtils;
import cn.telvotec.mobile.opensdk.core.stdeid.internal.AsymmetricAlg;
import cn.telvotec.mobile.opensdk.core.stdeid.internal.EndianType;
import cn.telvotec.mobile.opensdk.core.stdeid.internal.ExportPublicKeyType;
import cn.telvotec.mobile.opensdk.core.stdeid.internal.RoleType;
import cn.telvotec.mobile.opensdk.core.stdeid.internal.SignatureParams;
import cn.telvotec.mobile.opensdk.core.stdeid.internal.SymmetricAlg;
import cn.telvotec.mobile.opensdk.defines.ApduBuffer;
import cn.telvotec.mobile.opensdk.defines.CardInfo;
import cn.telvotec.mobile.opensdk.defines.CryptoOptions;
import cn.telvotec.mobile.opensdk.defines.HashAlg;
import cn.telvotec.mobile.opensdk.defines.ResultCallback;
import cn.telvotec.mobile.opensdk.defines.ValueRange;
import cn.telvotec.mobile.opensdk.openapi.asyn.defines.PinResult;
import cn.telvotec.mobile.opensdk.openapi.asyn.reader.CardReader;

import org.junit.Test;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

public class CardApiBaseTest {

    /** A card that records each command and answers from a queue of "data hex|SW hex". */
    static class Card implements CardReader {
        final List<String> sent = new ArrayList<>();
        final Deque<String> answers = new ArrayDeque<>();

        Card(String... answers) {
            this.answers.addAll(Arrays.asList(answers));
        }

        @Override
        public long sendApdu(byte[] cmd, ApduBuffer dataOut, ApduBuffer status) {
            sent.add(ApduUtils.bytesToHex(cmd));
            // "|9000" means no data: split keeps the empty leading part. If the answers run out,
            // poll() returns null and the split throws, so an unexpected extra command fails the
            // test.
            String[] answer = answers.poll().split("\\|");
            dataOut.data = ApduUtils.hexToBytes(answer[0]);
            status.data = ApduUtils.hexToBytes(answer[1]);
            return 0;
        }
    }

    /** The library's caller supplies the concrete card API; only the base class is under test. */
    static class Api extends CardApiBase {
        Api(CardReader reader) { super(reader); }
        @Override public long selectFile(int f) { return 0; }
        @Override public long readFileData(int f, int offset, int len, ArrayList<Byte> output) { return 0; }
        @Override public long writeFile(int f, ArrayList<Byte> input) { return 0; }
        @Override public long generateSignature(AsymmetricAlg exAlg, int keyIdx, SignatureParams params, int op,
                AsymmetricAlg signAsymAlg, ExportPublicKeyType ePKtype, HashAlg signAlg, ArrayList<Byte> output) { return 0; }
        @Override public long encryptAsymmetric(AsymmetricAlg exAlg, int keyIdx, ArrayList<Byte> input, ArrayList<Byte> output) { return 0; }
        @Override public long changePin(RoleType role, String oldPin, String newPin, PinResult pinResult) { return 0; }
        @Override public long verifyPin(RoleType role, String pin, PinResult pinResult) { return 0; }
        @Override public long readCardInfo(CardInfo cardInfo) { return 0; }
        @Override public long setValueRange(ValueRange range) { return 0; }
        @Override public long symmetricCrypt(ArrayList<Byte> input, SymmetricAlg symmetricAlg, int keyIdx, EndianType endianType,
                CryptoOptions option, AsymmetricAlg asymmetricAlg) { return 0; }
        @Override public long decryptAsymmetric(AsymmetricAlg asymmetricAlg, int keyIdx, ArrayList<Byte> input, ArrayList<Byte> output) { return 0; }
        @Override public long setSecureMode(boolean bY) { return 0; }
        @Override public long getCardState() { return 0; }
        @Override public long setVerbose(boolean bY) { return 0; }
    }

    /**
     * The applet name that selectApplet selects; it is 8 bytes long, matching the Lc of 08 in the
     * expected SELECT command.
     */
    private static final String AID = "A000000003454944";
    // FCP: 84 DF name, then in 73: 92 chip version, 90 life cycle, 91 free space, 94 ePK, 95 signPK, 96 issuer
    private static final String FCP = "6F24" + "8408" + AID + "A518" + "7316"
            + "92020101" + "900107" + "910412345678" + "940101" + "950100" + "96010F";

    /**
     * Returns len bytes counting up from 0 as hex, so byte i starts at character 2*i and every
     * chunk cut out by substring shows its position.
     */
    private static String hex(int len) {
        byte[] b = new byte[len];
        for (int i = 0; i < len; i++) b[i] = (byte) i;
        return ApduUtils.bytesToHex(b);
    }

    @Test
    public void selectAppletSendsSelectAndFillsAppletInfo() {
        Card card = new Card(FCP + "|9000");
        ResultCallback info = new ResultCallback();

        assertEquals(0, new Api(card).selectApplet(info));

        // The SELECT is CLA 00, INS A4, P1 04 (select by name), P2 00, Lc 08, then the AID. The
        // FCP lengths add up: 6F 24 covers 36 bytes, made of the 10-byte 84 element and the A5
        // template of 2+24 bytes, whose 73 template holds 22 bytes of values.
        assertEquals(Arrays.asList("00A4040008" + AID), card.sent);
        assertEquals("0101", info.chipInfo.value);
        assertEquals("07", info.lifeCycleInfo.value);
        // The 91 element holds 4 bytes, 12345678, but only its first two bytes, 1234, are expected
        // in freeFileSpace.
        assertEquals("1234", info.freeFileSpace);
        assertEquals("01", info.ePKStatus);
        assertEquals("00", info.signPKStatus);
        assertEquals("0F", info.issuerInfo.value);
    }

    @Test
    public void tagDigitsInsideValuesOrAcrossBytesAreNotTakenForTags() {
        // Chip version 0190 holds "90", and the bytes 09 58 of an unknown tag hold "95" across a
        // byte boundary.
        String fcp = FCP.replace("92020101", "92020190").replace("950100", "97020958950100");
        ResultCallback info = new ResultCallback();

        // The unknown 97 element must be skipped by its length of 02, so the 95 element after it
        // still yields 00.
        assertEquals(0, new Api(new Card(fcp + "|9000")).selectApplet(info));

        // The chip version comes back whole as 0190 and the life cycle still reads 07, so the 90
        // inside the chip value was not taken for a tag.
        assertEquals("0190", info.chipInfo.value);
        assertEquals("07", info.lifeCycleInfo.value);
        assertEquals("1234", info.freeFileSpace);
        assertEquals("00", info.signPKStatus);
        assertEquals("0F", info.issuerInfo.value);
    }

    @Test
    public void selectAppletClearsInfoWhenTheCardAnswersAnotherApplet() {
        // Only the last AID byte differs (44 becomes 45), and that is enough for the answer to
        // count as another applet.
        Card card = new Card(FCP.replace(AID, "A000000003454945") + "|9000");
        ResultCallback info = new ResultCallback();
        info.ePKStatus = "01";

        // The call still returns 0; a foreign applet shows only in the emptied info, including the
        // preset ePKStatus.
        assertEquals(0, new Api(card).selectApplet(info));
        assertNull(info.chipInfo);
        assertNull(info.ePKStatus);
    }

    @Test
    public void hashDataGoesOutIn64ByteCommandsAndTheLastReturnsTheDigest() {
        String data = hex(150);
        // One answer per expected command: three plain 9000 answers for the intermediate chunks,
        // then the digest AABBCCDD on the fourth.
        Card card = new Card("|9000", "|9000", "|9000", "AABBCCDD|9000");
        Api api = new Api(card);

        assertEquals(0, api.updateHash(HashAlg.TEID_ALG_SHA256, ApduUtils.hexToBytes(data.substring(0, 2 * 70))));
        ApduBuffer digest = new ApduBuffer();
        digest.data = new byte[4];
        assertEquals(0, api.computeHash(HashAlg.TEID_ALG_SM3, ApduUtils.hexToBytes(data.substring(2 * 70)), digest));

        // Each command is 80 C4 P1 P2 Lc followed by a C1 element, so Lc is the chunk length plus
        // 2: 64 bytes give C1 40 with Lc 42, 6 give C1 06 with Lc 08, and 16 give C1 10 with Lc
        // 12. The 70 updated bytes split 64+6 and the final 80 split 64+16, so chunking restarts
        // at each call. P1 is 03 only on the last command, which ends with Le 00; P2 is 02 for the
        // TEID_ALG_SHA256 call and 03 for the TEID_ALG_SM3 call.
        assertEquals(Arrays.asList(
                "80C4020242C140" + data.substring(0, 128),
                "80C4020208C106" + data.substring(128, 140),
                "80C4020342C140" + data.substring(140, 268),
                "80C4030312C110" + data.substring(268, 300) + "00"), card.sent);
        assertArrayEquals(ApduUtils.hexToBytes("AABBCCDD"), digest.data);

        // An output without an array, or with one shorter than the digest, gets a new one.
        ApduBuffer fresh = new ApduBuffer();
        assertEquals(0, new Api(new Card("AABBCCDD|9000")).computeHash(HashAlg.TEID_ALG_SHA1, new byte[]{1}, fresh));
        assertArrayEquals(ApduUtils.hexToBytes("AABBCCDD"), fresh.data);
        ApduBuffer shortOne = new ApduBuffer();
        shortOne.data = new byte[2];
        assertEquals(0, new Api(new Card("AABBCCDD|9000")).computeHash(HashAlg.TEID_ALG_SHA1, new byte[]{1}, shortOne));
        assertArrayEquals(ApduUtils.hexToBytes("AABBCCDD"), shortOne.data);
    }

    @Test
    public void failingStatusWordAndMissingReaderGiveErrorCodes() {
        // A failing status word comes back in the low 16 bits of the error code, so 6A82 becomes
        // 0xE0106A82.
        assertEquals(0xE0106A82L, new Api(new Card("|6A82")).selectApplet(new ResultCallback()));

        // A failing chunk stops the hash: nothing more is sent.
        Card card = new Card("|6985");
        // 100 bytes would need two commands (64+36), but the 6985 status on the first one ends the
        // call with 0xE0106985.
        assertEquals(0xE0106985L, new Api(card).updateHash(HashAlg.TEID_ALG_SHA1, new byte[100]));
        assertEquals(1, card.sent.size());

        assertEquals(0xE0130019L, new Api(null).readBinary(1, 0, 0, new ArrayList<Byte>()));
    }
}
