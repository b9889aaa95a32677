/*
 * Carries the location a device is registered with: access factory, street address, and province,
 * city and district. Each is a public string with a plain setter, and the whole bean is the input
 * of VelteFenSE.initDevice.
 */
package com.veltefen.idocr.sdk.bean;

/**
 * 设备所在地信息
 */
public class DeviceAddressBean {

    public String accessFactory;
    public String deviceAddress;
    public String deviceProvince;
    public String deviceCity;
    public String deviceDistrict;

    public void setAccessFactory(String accessFactory) {
        this.accessFactory = accessFactory;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public void setDeviceProvince(String deviceProvince) {
        this.deviceProvince = deviceProvince;
    }

    public void setDeviceCity(String deviceCity) {
        this.deviceCity = deviceCity;
    }

    public void setDeviceDistrict(String deviceDistrict) {
        this.deviceDistrict = deviceDistrict;
    }
}
