/*
 * Holder for three public strings, msg, code and secretKey, read directly or through pass-through
 * accessors; fields never set stay null.
 */
package com.veltefen.idocr.sdk.bean;

public class SecreKeyRequest {

    public String msg;
    public String code;
    public String secretKey;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    @Override
    public String toString() {
        // Fields print single-quoted in declaration order; an unset one shows as 'null'.
        return "SecreKeyRequest{" +
                "msg='" + msg + '\'' +
                ", code='" + code + '\'' +
                ", secretKey='" + secretKey + '\'' +
                '}';
    }
}
