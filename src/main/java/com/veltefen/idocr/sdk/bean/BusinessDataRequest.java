/*
 * Holds a reply's result, detail, request id, info text and two picture strings. Only picture1 has
 * a setter, so the other fields change only by direct assignment to the public fields.
 */
package com.veltefen.idocr.sdk.bean;

/**
 * 业务数据应答
 */
public class BusinessDataRequest {

    public String result;
    public String result_detail;
    public String reqid;
    public String resultInfo;
    public String picture1;
    public String picture2;

    public String getResult() {
        return result;
    }

    public String getResult_detail() {
        return result_detail;
    }

    public String getReqid() {
        return reqid;
    }

    public String getResultInfo() {
        return resultInfo;
    }

    public String getPicture1() {
        return picture1;
    }

    public void setPicture1(String picture1) {
        this.picture1 = picture1;
    }

    public String getPicture2() {
        return picture2;
    }
}
