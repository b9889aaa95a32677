/*
 * Holds a business payload, its time, a flag and a token as public strings; each setter stores its
 * value unchanged.
 */
package com.veltefen.idocr.sdk.bean;

/**
 * 业务数据上送内容
 */
public class BusinessDataBean {

    public String business_data;
    public String biz_time;
    public String flag;
    public String token;

    public void setBusiness_data(String business_data) {
        this.business_data = business_data;
    }

    public void setBiz_time(String biz_time) {
        this.biz_time = biz_time;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
