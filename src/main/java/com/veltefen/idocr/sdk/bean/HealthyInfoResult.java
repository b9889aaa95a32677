/*
 * Plain data holder pairing an IdentityBean with ten String fields. Every field is public and also
 * reachable through getters and setters that store and return values unchanged, so code may bypass
 * the accessors freely and nothing validates content or format. Fields never set stay null, and
 * toString reports only the ten strings.
 */
package com.veltefen.idocr.sdk.bean;

public class HealthyInfoResult {

    /**
     * Left out of toString, so the printed form carries no identity data; stays null until
     * setIdentityBean or a direct assignment sets it.
     */
    public IdentityBean identityBean;

    /**
     * All ten fields from here on are plain Strings with no parsing or checking, whatever their
     * names; any numeric or date handling is up to the caller.
     */
    public String nat_date;
    public String nat_org;
    public String nat_result;
    public String nat_name;
    public String nat_idnum;
    public String risklevel;
    public String vac_cnt;
    public String last_vac_time;
    public String vac_point;
    public String vac_passed_days;

    public IdentityBean getIdentityBean() {
        return identityBean;
    }

    public void setIdentityBean(IdentityBean identityBean) {
        this.identityBean = identityBean;
    }

    public String getLast_vac_time() {
        return last_vac_time;
    }

    public void setLast_vac_time(String last_vac_time) {
        this.last_vac_time = last_vac_time;
    }

    public String getNat_date() {
        return nat_date;
    }

    public void setNat_date(String nat_date) {
        this.nat_date = nat_date;
    }

    public String getNat_idnum() {
        return nat_idnum;
    }

    public void setNat_idnum(String nat_idnum) {
        this.nat_idnum = nat_idnum;
    }

    public String getNat_name() {
        return nat_name;
    }

    public void setNat_name(String nat_name) {
        this.nat_name = nat_name;
    }

    public String getNat_org() {
        return nat_org;
    }

    public void setNat_org(String nat_org) {
        this.nat_org = nat_org;
    }

    public String getNat_result() {
        return nat_result;
    }

    public void setNat_result(String nat_result) {
        this.nat_result = nat_result;
    }

    public String getRisklevel() {
        return risklevel;
    }

    public void setRisklevel(String risklevel) {
        this.risklevel = risklevel;
    }

    public String getVac_cnt() {
        return vac_cnt;
    }

    public void setVac_cnt(String vac_cnt) {
        this.vac_cnt = vac_cnt;
    }

    public String getVac_passed_days() {
        return vac_passed_days;
    }

    public void setVac_passed_days(String vac_passed_days) {
        this.vac_passed_days = vac_passed_days;
    }

    public String getVac_point() {
        return vac_point;
    }

    public void setVac_point(String vac_point) {
        this.vac_point = vac_point;
    }

    @Override
    public String toString() {
        // Lists the ten string fields in declaration order, each single-quoted; a field never set
        // prints as nat_date='null', so the output looks the same as when the field holds the
        // literal text null.
        return "HealthyInfoResult{" +
                "nat_date='" + nat_date + '\'' +
                ", nat_org='" + nat_org + '\'' +
                ", nat_result='" + nat_result + '\'' +
                ", nat_name='" + nat_name + '\'' +
                ", nat_idnum='" + nat_idnum + '\'' +
                ", risklevel='" + risklevel + '\'' +
                ", vac_cnt='" + vac_cnt + '\'' +
                ", last_vac_time='" + last_vac_time + '\'' +
                ", vac_point='" + vac_point + '\'' +
                ", vac_passed_days='" + vac_passed_days + '\'' +
                '}';
    }
}
