/*
 * Plain data holder pairing an IdentityBean with sixteen further fields, fifteen Strings and one
 * Object named xcgj. All fields are public and also reachable through getters and setters that
 * store and return values unchanged, with no validation, so unset fields stay null. toString
 * reports the sixteen fields but not the IdentityBean.
 */
package com.veltefen.idocr.sdk.bean;

public class HealthyResult {

    /**
     * Not part of toString, so the printed form omits it; null until set.
     */
    public IdentityBean identityBean;

    public String msg;
    public String ageRange;
    /**
     * A String, so compare it with equals against string values; comparing to an int or with ==
     * will not match reliably.
     */
    public String code;
    public String hsjcsj;
    /**
     * Declared as Object, so any value type can be stored here; toString prints it through its own
     * toString, unquoted.
     */
    public Object xcgj;
    public String name;
    public String hsjcjgmc;
    /**
     * The upper-case name carries into the accessors, which are getID and setID.
     */
    public String ID;
    public String risklevel;
    public String provinceRisklevel;
    public String hsjcjg;
    public String provinceName;
    public String ymjzcs;
    public String jzrq;
    public String jzd;
    public String passedDays;

    public IdentityBean getIdentityBean() {
        return identityBean;
    }

    public void setIdentityBean(IdentityBean identityBean) {
        this.identityBean = identityBean;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAgeRange() {
        return ageRange;
    }

    public void setAgeRange(String ageRange) {
        this.ageRange = ageRange;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getHsjcsj() {
        return hsjcsj;
    }

    public void setHsjcsj(String hsjcsj) {
        this.hsjcsj = hsjcsj;
    }

    /**
     * Returns Object; a caller needs an instanceof check before casting to a specific type.
     */
    public Object getXcgj() {
        return xcgj;
    }

    public void setXcgj(Object xcgj) {
        this.xcgj = xcgj;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHsjcjgmc() {
        return hsjcjgmc;
    }

    public void setHsjcjgmc(String hsjcjgmc) {
        this.hsjcjgmc = hsjcjgmc;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getRisklevel() {
        return risklevel;
    }

    public void setRisklevel(String risklevel) {
        this.risklevel = risklevel;
    }

    public String getProvinceRisklevel() {
        return provinceRisklevel;
    }

    public void setProvinceRisklevel(String provinceRisklevel) {
        this.provinceRisklevel = provinceRisklevel;
    }

    public String getHsjcjg() {
        return hsjcjg;
    }

    public void setHsjcjg(String hsjcjg) {
        this.hsjcjg = hsjcjg;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getYmjzcs() {
        return ymjzcs;
    }

    public void setYmjzcs(String ymjzcs) {
        this.ymjzcs = ymjzcs;
    }

    public String getJzrq() {
        return jzrq;
    }

    public void setJzrq(String jzrq) {
        this.jzrq = jzrq;
    }

    public String getJzd() {
        return jzd;
    }

    public void setJzd(String jzd) {
        this.jzd = jzd;
    }

    public String getPassedDays() {
        return passedDays;
    }

    public void setPassedDays(String passedDays) {
        this.passedDays = passedDays;
    }

    @Override
    public String toString() {
        // Prints the sixteen fields in declaration order; strings are single-quoted but xcgj is
        // not, so an unset xcgj shows as xcgj=null while an unset name shows as name='null'.
        return "HealthyResult{" +
                "msg='" + msg + '\'' +
                ", ageRange='" + ageRange + '\'' +
                ", code='" + code + '\'' +
                ", hsjcsj='" + hsjcsj + '\'' +
                ", xcgj=" + xcgj +
                ", name='" + name + '\'' +
                ", hsjcjgmc='" + hsjcjgmc + '\'' +
                ", ID='" + ID + '\'' +
                ", risklevel='" + risklevel + '\'' +
                ", provinceRisklevel='" + provinceRisklevel + '\'' +
                ", hsjcjg='" + hsjcjg + '\'' +
                ", provinceName='" + provinceName + '\'' +
                ", ymjzcs='" + ymjzcs + '\'' +
                ", jzrq='" + jzrq + '\'' +
                ", jzd='" + jzd + '\'' +
                ", passedDays='" + passedDays + '\'' +
                '}';
    }
}
