/*
 * Mutable result record holding a command id, two integer codes and four text fields, each set and
 * read through plain accessors that store and return values unchanged. The text fields start as
 * empty strings rather than null, so they can be concatenated or compared before any setter runs.
 */
package com.solvetec.eid.bean;

public class CardResult {

    private int apduId=0;           //指令的ID
    /**
     * Starts at -1, unlike the other int fields, so a reader sees -1 until setResCode runs.
     */
    private int resCode=-1;
    private int insideCode=0;
    private String apduDecData = "";//芯片返回数据
    private String data = "";       //数据驱动返回数据
    private String sw = "";         //芯片的SW
    private String errMsg = "";

    public int getResCode() {
        return resCode;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public void setApduDecData(String apduDecData) {
        this.apduDecData = apduDecData;
    }

    public int getApduId() {
        return apduId;
    }

    public void setApduId(int apduId) {
        this.apduId = apduId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getApduDecData() {
        return apduDecData;
    }

    public void setInsideCode(int insideCode) {
        this.insideCode = insideCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getData() {
        return data;
    }

    public void setSw(String sw) {
        this.sw = sw;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public int getInsideCode() {
        return insideCode;
    }

    public String getSw() {
        return sw;
    }

    // Describes all fields; Object.toString() is not overridden
    public String describe() {
        // Ints print bare and strings single-quoted; a fresh instance gives CardResult{apduId=0,
        // resCode=-1, insideCode=0, apduDecData='', data='', sw='', errMsg=''}.
        return "CardResult{" +
                "apduId=" + apduId +
                ", resCode=" + resCode +
                ", insideCode=" + insideCode +
                ", apduDecData='" + apduDecData + '\'' +
                ", data='" + data + '\'' +
                ", sw='" + sw + '\'' +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }
}
