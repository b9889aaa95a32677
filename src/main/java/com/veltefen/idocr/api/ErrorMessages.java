/*
 * Maps SDK result codes to user-facing Chinese text. 999 is the only success code; every other
 * listed code is negative.
 */
package com.veltefen.idocr.api;

/**
 * Text of the SDK's error codes.
 */
public class ErrorMessages {

    public static String getMessage(int code) {
        switch (code) {
            case 999:
                return "成功";
            case -1:
                return "操作失败";
            case -13002:
                return "权限不足";
            case -13004:
                return "设备SN无效";
            case -13008:
                return "参数或监听为空";
            case -13009:
                return "参数格式或长度错误";
            case -13010:
                return "服务器域名解析失败";
            case -53001:
                return "读卡失败";
            case -53006:
                return "标签或回调为空";
            case -93001:
                return "卡片已移开";
            case -93002:
                return "卡片不支持IsoDep";
            case -99011:
                return "未获取到身份信息";
            // Unlisted codes still give text that carries the number, so a code of 5 shows up
            // inside the message.
            default:
                return "未知错误(" + code + ")";
        }
    }
}
