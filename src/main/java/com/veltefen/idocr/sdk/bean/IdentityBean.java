/*
 * Holds one identity document's fields as public strings. TravelIdentityBean extends it with two
 * more pictures, and VeltefenResult carries it back to the caller. Only name and idnum have
 * getters, so every other field is read straight from its public field.
 */
package com.veltefen.idocr.sdk.bean;

/**
 * 证件身份信息
 */
public class IdentityBean {

    /**
     * Separate from the picture1 and picture2 fields that TravelIdentityBean adds.
     */
    public String picture;
    public String englishName;
    public String endTime;
    public String sex;
    public String idnum;
    public String countryCode;
    public String name;
    public String beginTime;
    public String birthDate;
    public String version;
    public String signingOrganization;
    public String classify;
    public String idType;
    public String nation;
    public String address;
    public String otherIdNum;
    public String signingTimes;

    /**
     * Every setter here stores the given reference as it is, with no trimming, format check or
     * null check, so an empty or null value is kept and later shows up in toString().
     */
    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setIdnum(String idnum) {
        this.idnum = idnum;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSigningOrganization(String signingOrganization) {
        this.signingOrganization = signingOrganization;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setOtherIdNum(String otherIdNum) {
        this.otherIdNum = otherIdNum;
    }

    public void setSigningTimes(String signingTimes) {
        this.signingTimes = signingTimes;
    }

    public String getName() {
        return name;
    }

    public String getIdnum() {
        return idnum;
    }

    /**
     * The picture is left out; every other field, including name and idnum, is printed.
     */
    @Override
    public String toString() {
        // Built by plain concatenation, so an unset field prints as null (for example
        // name='null'), and a quote inside a value is not escaped. The field order is fixed and
        // differs from declaration order, running from name first to classify last.
        return "IdentityBean{" +
                "name='" + name + '\'' +
                ", englishName='" + englishName + '\'' +
                ", sex='" + sex + '\'' +
                ", nation='" + nation + '\'' +
                ", birthDate='" + birthDate + '\'' +
                ", address='" + address + '\'' +
                ", idnum='" + idnum + '\'' +
                ", signingOrganization='" + signingOrganization + '\'' +
                ", beginTime='" + beginTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", idType='" + idType + '\'' +
                ", otherIdNum='" + otherIdNum + '\'' +
                ", signingTimes='" + signingTimes + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", version='" + version + '\'' +
                ", classify='" + classify + '\'' +
                '}';
    }
}
