/*
 * Defines the four-digit status codes for channel operations, paired with Chinese description
 * strings, and maps a code back to its description through getResult.
 */
package com.solvetec.eid.constant;

/**
 * 返回结果状态码
 */
public class ResultStateCode {
	/**
	 * Success code; getResult has no case for it.
	 */
	public static final String STATE_OK = "0000";

	/**
	 * Each failure code is followed by its message constant, which getResult returns for that
	 * code.
	 */
	public static final String STATE_FAIL_OPEN_CHANNEL = "0001";
	public static final String STATE_FAIL_OPEN_CHANNEL_STR = "通道未打开";
	public static final String STATE_FAIL_SEND_DATA = "0002";
	public static final String STATE_FAIL_SEND_DATA_STR = "发送数据失败";
	public static final String STATE_FAIL_SEND_DATA_ERROR = "0003";
	public static final String STATE_FAIL_SEND_DATA_ERROR_ERROR = "发送数据格式错误";
	public static final String STATE_FAIL_RECEIVE_DATA = "0004";
	public static final String STATE_FAIL_RECEIVE_DATA_STR = "接收数据失败";
	public static final String STATE_FAIL_SELECT_CHANNEL_ERROR = "0005";
	public static final String STATE_FAIL_SELECT_CHANNEL_ERROR_STR = "通信通道选择错误";
	public static final String STATE_FAIL_OTHER_ERROR = "0006";
	public static final String STATE_FAIL_OTHER_ERROR_STR = "其他错误";
	
	/**
	 * Returns the message for a failure code, e.g. "0002" gives the send-data failure text.
	 */
	public static String getResult(String state) {
		// A String switch throws NullPointerException on a null state.
		switch (state) {
		case ResultStateCode.STATE_FAIL_OPEN_CHANNEL:
			return ResultStateCode.STATE_FAIL_OPEN_CHANNEL_STR;
		case ResultStateCode.STATE_FAIL_SELECT_CHANNEL_ERROR:
			return ResultStateCode.STATE_FAIL_SELECT_CHANNEL_ERROR_STR;
		case ResultStateCode.STATE_FAIL_OTHER_ERROR:
			return ResultStateCode.STATE_FAIL_OTHER_ERROR_STR;
		case ResultStateCode.STATE_FAIL_SEND_DATA:
			return ResultStateCode.STATE_FAIL_SEND_DATA_STR;
		case ResultStateCode.STATE_FAIL_SEND_DATA_ERROR:
			return ResultStateCode.STATE_FAIL_SEND_DATA_ERROR_ERROR;
		}
		// Codes without a case, such as "0004" or any unknown value, fall through to the
		// receive-data failure message.
		return ResultStateCode.STATE_FAIL_RECEIVE_DATA_STR;// other
	}
}
