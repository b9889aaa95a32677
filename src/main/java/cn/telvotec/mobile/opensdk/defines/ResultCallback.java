/*
 * Groups applet status fields in public mutable properties; clear sets all six back to null so one
 * instance can be refilled.
 */
package cn.telvotec.mobile.opensdk.defines;

/**
 * Applet信息
 */
public class ResultCallback {
    public ChipInfo chipInfo;
    public LifeCycleInfo lifeCycleInfo;
    public String freeFileSpace;
    public String ePKStatus;
    public String signPKStatus;
    public IssuerInfo issuerInfo;

    public void clear() {
        chipInfo = null;
        lifeCycleInfo = null;
        freeFileSpace = null;
        ePKStatus = null;
        signPKStatus = null;
        issuerInfo = null;
    }
}
