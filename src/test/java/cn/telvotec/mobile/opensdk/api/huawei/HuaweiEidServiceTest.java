/*
 * Drives the eID service against the wallet API, whose static resultCode, resultData and eIDInfo
 * fields decide each answer. The tests check how wallet codes map to TeIDServiceResult indexes,
 * which outputs get filled, and what error message is left. Robolectric supplies the application
 * the service is built with.
 */
package cn.telvotec.mobile.opensdk.api.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.telvotec.mobile.opensdk.api.ResultHolder;
import cn.telvotec.mobile.opensdk.authapi.TeIDAbilitiesTag;
import cn.telvotec.mobile.opensdk.authapi.TeIDAbilitiesTagResult;
import cn.telvotec.mobile.opensdk.authapi.TeIDInfo;
import cn.telvotec.service.defines.TeIDServiceResult;

import com.huawei.wallet.eidsdk.EIDAuthApi;
import com.huawei.wallet.eidsdk.SigneIDInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HuaweiEidServiceTest {

    private final HuaweiEidService service = new HuaweiEidService(RuntimeEnvironment.getApplication(), "svc");

    /**
     * Restores the wallet's static fields after each test so one test's settings cannot leak into
     * the next; NOT_INSTALLED is the value they are reset to.
     */
    @After
    public void resetWallet() {
        EIDAuthApi.resultCode = EIDAuthApi.NOT_INSTALLED;
        EIDAuthApi.resultData = null;
        EIDAuthApi.eIDInfo = null;
    }

    @Test
    public void walletAnswersAreMappedAndFillTheOutputs() {
        // Wallet code 2 is expected to map to the tag for both the digital ID and the eID being
        // available.
        EIDAuthApi.resultCode = 2;
        TeIDAbilitiesTagResult tag = new TeIDAbilitiesTagResult();
        assertEquals(TeIDServiceResult.TEID_SUCCESS.getIndex(), service.checkAvailable(false, tag));
        assertEquals(TeIDAbilitiesTag.TEID_AVAILABLE_EID_DIGITAL_ID_AND_EID, tag.tag);

        EIDAuthApi.resultCode = 0;
        assertEquals(TeIDServiceResult.TEID_SUCCESS.getIndex(), service.createEid());

        // The wallet object overrides only the carrier and the applet version, yet the agree
        // version "00" and the GUI environment type "01" are also expected in the filled info.
        EIDAuthApi.eIDInfo = new SigneIDInfo() {
            @Override public String getIdcarrier() { return "carrier-1"; }
            @Override public String getAppletVersion() { return "0102"; }
        };
        TeIDInfo info = new TeIDInfo();
        assertEquals(TeIDServiceResult.TEID_SUCCESS.getIndex(), service.applySign(info));
        assertEquals("carrier-1", info.getIdcarrier());
        assertEquals("0102", info.getAppletVersion());
        assertEquals("00", info.getAgreeVersion());
        assertEquals("01", info.getGuiEnvType());

        EIDAuthApi.resultData = "signed";
        ResultHolder signed = new ResultHolder();
        assertEquals(TeIDServiceResult.TEID_SUCCESS.getIndex(), service.transmit("cmd", 1, signed));
        assertEquals("signed", signed.value);

        EIDAuthApi.resultData = "qr";
        ResultHolder qr = new ResultHolder();
        assertEquals(TeIDServiceResult.TEID_SUCCESS.getIndex(), service.getQrCode(qr));
        assertEquals("qr", qr.value);
        // After a run of successful calls, the error message is empty.
        assertEquals("", service.getErrorMessage());
    }

    @Test
    public void phoneWithoutTheWalletGetsNotInstalledOrTheWalletCodeAndNoOutput() {
        // Codes are not handled alike here. checkAvailable and createEid map NOT_INSTALLED to
        // TEID_ESE_APP_NO_INSTALLED, transmit gives TEID_COMMON_ERROR, and applySign and getQrCode
        // return the wallet's raw code. In every case the output object stays untouched.
        TeIDAbilitiesTagResult tag = new TeIDAbilitiesTagResult();
        assertEquals(TeIDServiceResult.TEID_ESE_APP_NO_INSTALLED.getIndex(), service.checkAvailable(true, tag));
        assertNull(tag.tag);
        assertEquals(TeIDServiceResult.TEID_ESE_APP_NO_INSTALLED.getIndex(), service.createEid());

        TeIDInfo info = new TeIDInfo();
        assertEquals(EIDAuthApi.NOT_INSTALLED, service.applySign(info));
        assertNull(info.getAgreeVersion());

        ResultHolder holder = new ResultHolder();
        assertEquals(TeIDServiceResult.TEID_COMMON_ERROR.getIndex(), service.transmit("cmd", 1, holder));
        assertEquals(EIDAuthApi.NOT_INSTALLED, service.getQrCode(holder));
        assertNull(holder.value);
    }

    @Test
    public void createEidOnADeviceThatCannotOpenAnEidGivesDeviceNotSupported() {
        // Code 1013 maps to TEID_DEVICE_NOT_SUPPORT, and the message must match exactly, including
        // the code in full-width parentheses.
        EIDAuthApi.resultCode = 1013;
        assertEquals(TeIDServiceResult.TEID_DEVICE_NOT_SUPPORT.getIndex(), service.createEid());
        assertEquals("当前设备不支持开通eID（1013）", service.getErrorMessage());
    }

    @Test
    public void cancelInTransmitIsMappedToUserCancelled() {
        // Code 1010 in transmit maps to TEID_USER_CANCELLED; this message puts the code in ASCII
        // parentheses, unlike the 1013 message.
        EIDAuthApi.resultCode = 1010;
        assertEquals(TeIDServiceResult.TEID_USER_CANCELLED.getIndex(), service.transmit("cmd", 1, new ResultHolder()));
        assertEquals("用户主动取消操作(1010)", service.getErrorMessage());
    }
}
