/*
 * Implements EidService on top of the Huawei wallet EIDAuthApi. It turns the wallet's result codes
 * into TeIDServiceResult indexes, or passes them through raw, and records a Chinese or
 * wallet-supplied text in a shared message field that getErrorMessage returns. The serviceId given
 * at construction goes into both sign requests, in applySign and in transmit. transmit wraps the
 * eID command in a fixed JSON envelope from buildSignData before asking the wallet to sign. Each
 * operation overwrites message, so it describes only the latest call.
 */
package cn.telvotec.mobile.opensdk.api.huawei;

import android.content.Context;

import cn.telvotec.mobile.opensdk.api.EidService;
import cn.telvotec.mobile.opensdk.api.ResultHolder;
import cn.telvotec.mobile.opensdk.authapi.TeIDAbilitiesTag;
import cn.telvotec.mobile.opensdk.authapi.TeIDAbilitiesTagResult;
import cn.telvotec.mobile.opensdk.authapi.TeIDInfo;
import cn.telvotec.mobile.opensdk.core.common.LogUtil;
import cn.telvotec.service.defines.TeIDServiceResult;

import com.huawei.wallet.eidsdk.EIDAuthApi;
import com.huawei.wallet.eidsdk.QRCodeResult;
import com.huawei.wallet.eidsdk.SigneIDApplyRequest;
import com.huawei.wallet.eidsdk.SigneIDApplyResult;
import com.huawei.wallet.eidsdk.SigneIDInfo;
import com.huawei.wallet.eidsdk.SigneIDRequest;
import com.huawei.wallet.eidsdk.SigneIDResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiEidService extends EidService {
    private EIDAuthApi authApi;
	private String serviceId = "";
	/**
	 * Every operation method except getErrorMessage overwrites this value.
	 */
	private String message = "";

    /**
     * The wallet API is bound to the given context, and serviceId is kept for the sign requests.
     */
    public HuaweiEidService(Context context, String serviceId) {
        authApi = new EIDAuthApi(context);
        LogUtil.log("Huawei eID -> huawei wallet SDK：v1.3");
		this.serviceId = serviceId;
    }

    @Override
	public long checkAvailable(boolean isCheckMore, TeIDAbilitiesTagResult outTag) {
		LogUtil.log("Huawei eID -> eIDAvailable BEGIN");
        // The wallet receives the negation of isCheckMore, so passing true sends false.
        int ret = authApi.eIDAvailable(!isCheckMore);
		LogUtil.log("Huawei eID -> eIDAvailable END ret = " + ret);
        // Codes 0, 1 and 2 are availability states, not failures. All three return TEID_SUCCESS
        // and differ only in outTag and message; for example, 1 yields the digital-ID-only tag.
        if (ret == 0) {
			message = "未开通eID（" + ret + "）";
			outTag.tag = TeIDAbilitiesTag.getEnum(TeIDAbilitiesTag.TEID_NOT_AVAILABLE_SUPPORT_ALL.getIndex());
			return TeIDServiceResult.TEID_SUCCESS.getIndex();
		} else if (ret == 1) {
			message = "仅开通eID数字身份（" + ret + "）";
			outTag.tag = TeIDAbilitiesTag.getEnum(TeIDAbilitiesTag.TEID_AVAILABLE_EID_DIGITAL_ID.getIndex());
			return TeIDServiceResult.TEID_SUCCESS.getIndex();
		} else if (ret == 2) {
			message = "";
			outTag.tag = TeIDAbilitiesTag.getEnum(TeIDAbilitiesTag.TEID_AVAILABLE_EID_DIGITAL_ID_AND_EID.getIndex());
			return TeIDServiceResult.TEID_SUCCESS.getIndex();
		} else if (ret == 1008) {
			message = "请更新钱包到最新版本（" + ret + "）";
			return TeIDServiceResult.TEID_ESE_APP_NEED_UPDATE.getIndex();
		} else if (ret == 1001 || ret == 1002 || ret == 1003 || ret == 1004 || ret == 1009 || ret == 1011 || ret == 1012) {
			message = "华为钱包无访问权限（" + ret + "）";
			return TeIDServiceResult.TEID_ESE_APP_ACCESS_FAILD.getIndex();
		} else if (ret == 1010) {
			message = "用户主动取消（" + ret + "）";
			return TeIDServiceResult.TEID_USER_CANCELLED.getIndex();
		} else if (ret == 1014) {
			message = "当前设备未安装华为钱包（" + ret + "）";
			return TeIDServiceResult.TEID_ESE_APP_NO_INSTALLED.getIndex();
		} else if (ret == 1015) {
			message = "当前设备非华为或荣耀手机（" + ret + "）";
			return TeIDServiceResult.TEID_DEVICE_NOT_SUPPORT.getIndex();
		} else if (ret == 1017) {
			message = "未同意钱包隐私协议（" + ret + "）";
			return TeIDServiceResult.TEID_ESE_APP_NOT_CONFIRM_AGREEMENT.getIndex();
		} else if (ret == 1018) {
			message = "网络异常（" + ret + "）";
			return TeIDServiceResult.TEID_ESE_APP_NETWORD_ERROR.getIndex();
		} else if (ret == 1019) {
			message = "未登录（" + ret + "）";
			return TeIDServiceResult.TEID_ESE_APP_NOT_LOGIN.getIndex();
		} else {
			message = "通用错误（" + ret + "）";
			return TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
		}
	}

	@Override
	public String getErrorMessage() {
		return message;
	}

	@Override
	public long createEid() {
		LogUtil.log("Huawei eID -> createeID BEGIN");
        int ret = authApi.createeID();
		LogUtil.log("Huawei eID -> createeID END ret = " + ret);
		// The wallet's code is compared directly with the TEID_SUCCESS index. The same wallet code
		// can map differently from checkAvailable: 1008 becomes NOT_COMPATIBLE here but
		// NEED_UPDATE there, and 1012 becomes an account error here but an access failure there.
		if (ret == TeIDServiceResult.TEID_SUCCESS.getIndex()) {
			message = "";
			return TeIDServiceResult.TEID_SUCCESS.getIndex();
		} else if (ret == 1010) {
			message = "eID开通阶段用户主动取消（" + ret + "）";
			return TeIDServiceResult.TEID_USER_CANCELLED.getIndex();
		} else if (ret == 1008) {
			message = "华为钱包接口不支持（" + ret + "）";
			return TeIDServiceResult.TEID_ESE_APP_NOT_COMPATIBLE.getIndex();
		} else if (ret == 1012) {
			message = "华为钱包账户登录失败（" + ret + "）";
			return TeIDServiceResult.TEID_ESE_APP_ACCOUNT_ERROR.getIndex();
		} else if (ret == 1013) {
			message = "当前设备不支持开通eID（" + ret + "）";
			return TeIDServiceResult.TEID_DEVICE_NOT_SUPPORT.getIndex();
		} else if (ret == 1014) {
			message = "华为钱包未安装（" + ret + "）";
			return TeIDServiceResult.TEID_ESE_APP_NO_INSTALLED.getIndex();
		} else {
			message = "通用错误（" + ret + "）";
			return TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
		}
	}

	@Override
	public long applySign(TeIDInfo teIDInfo) {
		// The apply request carries only the serviceId.
		SigneIDApplyRequest request = new SigneIDApplyRequest();
		request.setServiceId(serviceId);
		LogUtil.log("Huawei eID -> signApply BEGIN");
		SigneIDApplyResult result = authApi.signApply(request);
		LogUtil.log("Huawei eID -> signApply END");
        String resultCode = result.getResultCode();
		LogUtil.log("Huawei eID -> signApply resultCode = \"" + resultCode + "\"");
		// The wallet reports a string code, and "0" means success. On failure the wallet's own
		// code is returned as a decimal number instead of a TeIDServiceResult, so "1010" returns
		// 1010. A non-numeric code makes parseInt throw NumberFormatException.
		if (!resultCode.equals("0")) {
			message = result.getResultDesc() + "(" + resultCode + ")";
			LogUtil.log("Huawei eID -> " + message);
			return Integer.parseInt(result.getResultCode(), 10);
		}

		// On success the wallet's carrier details are copied into the caller's teIDInfo.
		// agreeVersion and guiEnvType are set to the fixed strings "00" and "01", not taken from
		// the wallet.
		SigneIDInfo eIDInfo = result.geteIDInfo();
		teIDInfo.setIdcarrier(eIDInfo.getIdcarrier());
		teIDInfo.setIssuerOrg(eIDInfo.getIssuerOrg());
		teIDInfo.setCarrierType(eIDInfo.getCarrierType());
		teIDInfo.setCosVersion(eIDInfo.getCosVersion());
		teIDInfo.setFwVersion(eIDInfo.getFwVersion());
		teIDInfo.setDeveloper(eIDInfo.getDeveloper());
		teIDInfo.setAppletVersion(eIDInfo.getAppletVersion());
		teIDInfo.setAgreeVersion("00");
		teIDInfo.setGuiEnvType("01");
		LogUtil.log("Huawei eID -> idcarrier = \"" + teIDInfo.getIdcarrier()+ "\"");
		LogUtil.log("Huawei eID -> issuerOrg = \"" + teIDInfo.getIssuerOrg()+ "\"");
		LogUtil.log("Huawei eID -> carrierType = \"" + teIDInfo.getCarrierType()+ "\"");
		LogUtil.log("Huawei eID -> cosVersion = \"" + teIDInfo.getCosVersion()+ "\"");
		LogUtil.log("Huawei eID -> fwVersion = \"" + teIDInfo.getFwVersion()+ "\"");
		LogUtil.log("Huawei eID -> developer = \"" + teIDInfo.getDeveloper()+ "\"");
		LogUtil.log("Huawei eID -> appletVersion = \"" + teIDInfo.getAppletVersion()+ "\"");
		LogUtil.log("Huawei eID -> agreeVersion = \"" + teIDInfo.getAgreeVersion() + "\"");
		LogUtil.log("Huawei eID -> guiEnvType = \"" + teIDInfo.getGuiEnvType() + "\"");

		message = "";
		return TeIDServiceResult.TEID_SUCCESS.getIndex();
	}

	@Override
	public long transmit(String eidCmd, int eidCmdResolution, ResultHolder resultHolder) {
		LogUtil.log("Huawei eID -> transmit - eIDCmd = \"" + eidCmd + "\"");
		LogUtil.log("Huawei eID -> transmit - guiEnvType = \"" + eidCmdResolution + "\"");
		SigneIDRequest request = new SigneIDRequest();
		request.setServiceId(serviceId);
		// The signed payload is the JSON envelope with eidCmd placed under authData.
		request.setSignData(buildSignData(eidCmd));
		LogUtil.log("Huawei eID -> sign BEGIN");
		SigneIDResult result = authApi.sign(request);
		LogUtil.log("Huawei eID -> sign END");
        String resultCode = result.getResultCode();
		LogUtil.log("Huawei eID -> transmit - resultCode = \"" + resultCode + "\"");
		// Unlike applySign, failures here map to TeIDServiceResult values. "1010" becomes
		// USER_CANCELLED and every other non-zero code becomes COMMON_ERROR, so the wallet code
		// survives only in message.
		if (!resultCode.equals("0")) {
			message = result.getResultDesc() + "(" + resultCode + ")";
			LogUtil.log("Huawei eID -> " + message);
			if (resultCode.equalsIgnoreCase("1010")) {
				message = "用户主动取消操作(" + resultCode + ")";
				LogUtil.log("Huawei eID -> " + message);
				return TeIDServiceResult.TEID_USER_CANCELLED.getIndex();
			}

			return TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
		}
		// resultHolder is written only on success and is left untouched on any failure.
		resultHolder.value = result.getSignResultData();
		message = "";
		return TeIDServiceResult.TEID_SUCCESS.getIndex();
	}

	@Override
	public long getQrCode(ResultHolder resultHolder) {
		LogUtil.log("Huawei eID -> getQRCode BEGIN");
        QRCodeResult result = authApi.getQRCode();
		LogUtil.log("Huawei eID -> getQRCode END");
        String resultCode = result.getResultCode();
		// As in applySign, a failure returns the wallet's raw numeric code. The message gets a
		// "geteIDAppReqCode - " prefix.
		if (!resultCode.equals("0")) {
			message = "geteIDAppReqCode - " + result.getResultDesc() + "(" + resultCode + ")";
			LogUtil.log("Huawei eID -> " + message);
			return Integer.parseInt(result.getResultCode(), 10);
		}
		// The QR payload from the wallet is handed back through resultHolder.value.
		resultHolder.value = result.getQrCode();
		LogUtil.log("Huawei eID -> geteIDAppReqCode - eIDDigId = \"" + resultHolder.value + "\"");
		message = "";
		return TeIDServiceResult.TEID_SUCCESS.getIndex();
	}

	/**
	 * Builds a JSON object with fixed top-level keys, the given authData, and a fields object.
	 * That object holds one-element appendFields and commonFields arrays, each entry having key,
	 * value and label. If any put throws JSONException, an empty string is returned, and transmit
	 * then sends empty signData.
	 */
	private String buildSignData(String authData) {
		JSONObject jsonObj = new JSONObject();
		try {
			// 固定参数
			jsonObj.put("formatVersion", "1");
			jsonObj.put("passTypeIdentifier", "pass.type.eid.protocol");
			jsonObj.put("passStyleIdentifier", "pass.style.eid.protocol.public");
			jsonObj.put("organizationName", "eID.cn");
			jsonObj.put("organizationPassId", "YOUR_ORGANIZATION_PASS_ID");
			jsonObj.put("authData", authData);

			// fields特殊字段
			JSONObject item_fields = new JSONObject();
			JSONObject item_appendFields = new JSONObject();

			item_appendFields.put("key", "protocolDetail");
			item_appendFields.put("value", "https://XXXX");
			item_appendFields.put("label", "协议详情");

			JSONArray arr_appendFields = new JSONArray();
			arr_appendFields.put(item_appendFields);
			item_fields.put("appendFields", arr_appendFields);

			JSONObject item_commonFields = new JSONObject();

			item_commonFields.put("key", "protocolStyle");
			item_commonFields.put("value", "XXXX");
			item_commonFields.put("label", "电子协议");

			JSONArray arr_commonFields = new JSONArray();
			arr_commonFields.put(item_commonFields);
			item_fields.put("commonFields", arr_commonFields);

			jsonObj.put("fields", item_fields);
		} catch (JSONException e) {
			return "";
		}
		return jsonObj.toString();
	}
}
