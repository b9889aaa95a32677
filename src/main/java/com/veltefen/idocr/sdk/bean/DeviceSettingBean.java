/*
 * Carries the settings for getting a device SN: userid picks the vendor, and the other fields hold
 * what that vendor's path needs, such as a key, a command port or a reader object. Fields are
 * private with getters only, and this class has no code that sets them. The bean is passed to
 * VelteFenSE.setOtherDevice.
 */
package com.veltefen.idocr.sdk.bean;

import com.sunmi.sunmiopenservice.SunmiOpenServiceWrapper;
import com.sunshinegood.SgReader;
import com.zk.reader.ZKReader;

/**
 * 设备 SN 获取设置，userid 选择厂商，其余字段为该厂商所需的对象
 */
public class DeviceSettingBean {

    private int userid;
    private String key;
    private Object object;
    private String cmdPort;
    private ZKReader zKReader;
    private SgReader sgReader;
    private SunmiOpenServiceWrapper sunmiOpenServiceWrapper;

    public int getUserid() {
        return userid;
    }

    public String getKey() {
        return key;
    }

    public Object getObject() {
        return object;
    }

    public String getCmdPort() {
        return cmdPort;
    }

    public ZKReader getzKReader() {
        return zKReader;
    }

    public SgReader getSgReader() {
        return sgReader;
    }

    public SunmiOpenServiceWrapper getSunmiOpenServiceWrapper() {
        return sunmiOpenServiceWrapper;
    }
}
