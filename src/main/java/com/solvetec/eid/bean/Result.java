package com.solvetec.eid.bean;

/**
 * Outcome of an API call: a success flag, a ResultStateCode code and a message or data.
 */
public class Result {

    private boolean success;
    private String code;
    private String msg;

    public Result(boolean success, String code, String msg) {
        this.success = success;
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }
}
