/*
 * Adds two picture strings to IdentityBean; toString() is inherited, so neither picture appears in
 * it.
 */
package com.veltefen.idocr.sdk.bean;

/**
 * 旅行证件身份信息，picture1 与 picture2 为证件照
 */
public class TravelIdentityBean extends IdentityBean {

    public String picture1;
    public String picture2;

    public void setPicture1(String picture1) {
        this.picture1 = picture1;
    }

    public void setPicture2(String picture2) {
        this.picture2 = picture2;
    }
}
