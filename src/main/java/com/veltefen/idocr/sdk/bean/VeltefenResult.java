/*
 * Pairs a request id with the identity that was read. The one-argument constructor leaves identity
 * null, and the two-argument one accepts only a TravelIdentityBean.
 */
package com.veltefen.idocr.sdk.bean;

/**
 * 读卡结果，reqId 为本次读卡的请求号
 */
public class VeltefenResult {

    public String reqId;
    public IdentityBean identity;

    public VeltefenResult(String reqId) {
        this.reqId = reqId;
    }

    public VeltefenResult(String reqId, TravelIdentityBean identity) {
        this.reqId = reqId;
        this.identity = identity;
    }

    public IdentityBean getIdentity() {
        return identity;
    }
}
